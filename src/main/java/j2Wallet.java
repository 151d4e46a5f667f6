/*
 * A mobile wallet that keeps income and expense entries in a record store and works through LCDUI
 * screens. The constructor makes sure the entries store and the options store exist and builds the
 * main menu. startApp may first roll the entries of the last period into one summary record,
 * depending on the stored options, and then shows the menu. Every user action arrives at
 * commandAction, which compares the command with the fields set by the Mostrar_ methods, so a
 * screen's commands only work after its method has built it. guardarDatos writes each entry, and
 * startApp and Mostrar_frmShowRegister read it back in the same field order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The form and command fields are rebuilt each time their screen is shown, so they always refer to
 * the latest instance of each screen. commandAction depends on this, because it compares commands
 * by reference.
 */
public class j2Wallet extends MIDlet implements CommandListener{

       private Command exitCommand;
       private Command goCommand;
       private Command backButton;
       private Command filterCommand;
       private Command deleteCommand;
       private Command filterActionCommand;
       private Command showRegisterCommand;
       private Command saveCommand;

       private Display display;
       private Form secondScreen;
       private Form frmAgregar;
       private Form frmEditar;
       private Form frmOpciones;
       private Form frmAbout;
       private Form frmFiltrar;
       private Form frmShowRegister;
       /**
        * The list screen. Its current selection is passed straight to deleteRecord and getRecord,
        * so it is used as a record ID in the entries store.
        */
       private frmList frmListar;

       private List lstMain;
       private Command salirCommand;
       private TextField  descripcion;
       private TextField  gastoCtvos;
       private TextField  gastoPesos;
       private ChoiceGroup  tipo;
       private Alert Alerter;
       /**
        * Name of the entries store. Each operation opens it and closes it again, rather than
        * keeping it open across calls.
        */
       static final String BD = "j2Wallet";
       public RecordStore rs;
       private Command SaveOptions;
       private ChoiceGroup ShowSince;
       private ChoiceGroup WhenCleanDB;
       private DateField dateSince;
       private DateField dateUntil;
       
       /**
        * Name of the options store. This class only creates it, in the constructor. It is read and
        * written through Options.
        */
       static final String DBOptions = "XMOptions";
       public RecordStore rsOptions;

       /**
        * Supplies every label, title and message text that the screens and alerts use.
        */
       Lang lang = new Lang(0);
       

       /**
        * Opens each store with create set to true and closes it at once, so both stores exist
        * before startApp or any command touches them.
        */
       public j2Wallet() {
           RecordStore rs = null;
           RecordStore rsOptions = null;
           try{
                rs = RecordStore.openRecordStore(BD, true);
                rs.closeRecordStore();
			}catch(RecordStoreException e){
               Alert Alerter = new Alert(lang.ERROR_TITLE,
                       lang.ERROR_8, null, AlertType.ERROR);
               display.setCurrent(Alerter);
			}
           try{
                rsOptions = RecordStore.openRecordStore(DBOptions, true);
                rsOptions.closeRecordStore();
			}catch(RecordStoreException e){
               Alert Alerter = new Alert(lang.ERROR_TITLE,
                       lang.ERROR_7, null, AlertType.ERROR);
               display.setCurrent(Alerter);
			}

           // display has to be set before any screen is shown. startApp and every Mostrar_ method
           // call setCurrent on it.
           display = Display.getDisplay(this);
           exitCommand = new Command(lang.COMMAND_EXIT, Command.SCREEN, 2);
           goCommand = new Command(lang.COMMAND_GO, Command.SCREEN, 2);
           String[] main = {lang.MAIN_EXPENSE_LIST, lang.MAIN_ADD,
                lang.MAIN_OPTIONS, lang.MAIN_ABOUT};
           
           // The order of the menu entries must match the cases in commandAction's goCommand
           // switch. For example, index 2 opens the options form.
           lstMain = new List(lang.MAIN_TITLE, List.EXCLUSIVE, main, null);
           lstMain.addCommand(exitCommand);
           lstMain.addCommand(goCommand);
           lstMain.setCommandListener(this);
       }

       /**
        * Filing runs before the menu appears, and only when the current time has passed
        * LastTimeFiled. Otherwise the menu is shown straight away.
        */
       public void startApp() throws MIDletStateChangeException{
           /* Hacemos backup de cuando lo ha pedido */
           Options OPT = new Options();
           OPT.readOptions();
           if (System.currentTimeMillis() > OPT.LastTimeFiled ){
               /* Ha llegado el momento */
               long interval = OPT.getNextTimetoFile(OPT.WhenCleanDB);
               // Only a positive interval for the chosen WhenCleanDB index starts the filing.
               // Without one, the records and the stored options stay as they are.
               if (interval > 0){
                    RecordStore rs = null;
                    try{
                        rs = RecordStore.openRecordStore(BD, true);
                    }catch(RecordStoreException e){
                        System.err.println(lang.ERROR_6);
                    }

                    try{
                            // No filter and no comparator, and not kept updated, so the
                            // enumeration visits every record that exists at this moment, in no
                            // set order.
                            RecordEnumeration re = rs.enumerateRecords(null, null, false);
                            int counter=0;
                            int costo=0;
                            // Sized to the full record count, because at most every record can
                            // fall in the range.
                            int[] ids = new int[re.numRecords()];
                            while(re.hasNextElement()){
                                int id = re.nextRecordId();
                                ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(id));
                                DataInputStream dis = new DataInputStream(bais);
                                try{
                                    // Fields are read in the order guardarDatos writes them. A
                                    // record that fails to read is neither added to the total nor
                                    // deleted.
                                    String descripcionT=dis.readUTF();
                                    int costoP2 = dis.readInt();
                                    int costoC2 = dis.readInt();
                                    long tiempo = dis.readLong();
                                    /* Si este registro est. en el rango ... */
                                    // The stored time is the next filing time, so the range
                                    // starts one interval before it, at the last filing.
                                    if ((tiempo >= OPT.LastTimeFiled - interval) && (tiempo <= System.currentTimeMillis())){
                                        // Totals are kept in centavos. For example, an expense
                                        // stored as -3 and -50 adds -350, and an income of 12 and
                                        // 0 adds 1200, giving 850.
                                        costo = costo +  (costoP2 * 100) + costoC2;
                                        ids[counter++] = id;
                                    }
                                }catch(java.io.EOFException eofe){

                                }catch(java.io.IOException ioe){

                                }
                            }
                            boolean positivo = true;
                            // Deletion waits until the enumeration has finished, so the walk over
                            // the records is not changed while it runs. A delete that fails is
                            // only logged, and that record stays.
                            for (int i=0; i < counter; i++){
                                try{
                                    rs.deleteRecord(ids[i]);
                                }catch(RecordStoreException e){
                                    System.out.println(lang.ERROR_5);
                                }
                            }
                            // A zero total counts as positive. So even when no record fell in the
                            // range, a summary of 0,00 is still written.
                            if (costo >= 0)
                                positivo = true;
                            else
                                positivo = false;
                            /* guardarDatos recibe el importe sin signo; el signo va en positivo */
                            this.guardarDatos(lang.FILE_RECORD_TITLE,
                                 (Math.abs(costo)/100), (Math.abs(costo) % 100), positivo );
                            /* Grabamos un registro por todos estos */

                            rs.closeRecordStore();
                    }catch(RecordStoreException rse){
                        System.out.println(rse);
                    }
                    // Stores the current time plus the interval as the next filing time, so the
                    // next start files again only after a full interval.
                    OPT.saveOptions(OPT.ShowSince, OPT.WhenCleanDB,
                             System.currentTimeMillis() + interval);
               }
           }

           // The menu built in the constructor is shown whether or not filing took place.
           display.setCurrent(lstMain);
       }

       public void pauseApp(){

       }

       public void destroyApp(boolean unconditional){
           
       }

       /**
        * The checks below are separate ifs, not an else chain. Each command object matches only
        * its own field, so one call runs at most one branch.
        */
       public void commandAction(Command c,Displayable d){
           if(c==exitCommand){
               destroyApp(false);
               notifyDestroyed();
           }

           if (c == saveCommand){
               boolean positivo = true;
               // Index 0 of the type choice is the cost label, so a cost is saved as negative and
               // an income as positive.
               if (tipo.getSelectedIndex() == 0)
                   positivo = false;
               else
                   positivo = true;
               // The NUMERIC fields hold digits only. The centavos field allows at most 2 digits,
               // which keeps it within 0 to 99, matching the split used in startApp. An empty field
               // saves nothing and shows ERROR_2.
               try{
               this.guardarDatos(descripcion.getString(),
                   Integer.parseInt(gastoPesos.getString()),
                   Integer.parseInt(gastoCtvos.getString()),
                   positivo);
               // The fields are cleared after saving, centavos back to "00", so the form is ready
               // for the next entry.
               descripcion.setString("");
               gastoPesos.setString("");
               gastoCtvos.setString("00");
               }catch(NumberFormatException e){
                   Alert Alerter = new Alert(lang.ERROR_TITLE,
                       lang.ERROR_2, null, AlertType.ERROR);
                   display.setCurrent(Alerter);
               }
           }

           
           if (c == goCommand){
               // The selected menu index chooses which screen to build and show. Each Mostrar_
               // method creates fresh commands for its screen.
               switch (lstMain.getSelectedIndex()){
                   case 0:
                       this.Mostrar_frmListar();
                       break;
                   case 1:
                        this.Mostrar_frmAgregar();
                        break;
                   case 2:
                        this.Mostrar_frmOpciones();
                        break;
                   case 3:
                        this.Mostrar_frmAbout();
                        break;
               }
           }

           // Commands are matched by reference. backButton is recreated by each Mostrar_ method
           // but Mostrar_frmFiltrar, whose form shares the list's, so this field holds the one from
           // the most recently built screen.
           if (c == this.backButton){
               display.setCurrent(lstMain);
           }

           if (c == this.filterCommand){
               this.Mostrar_frmFiltrar();
           }
           if (c == this.filterActionCommand){
               try{
                // The date fields start empty, and getDate returns null for an empty field. The
                // exception that follows is caught, and the filter screen stays up. A successful
                // filter passes both times in milliseconds and then shows the list again.
                frmListar.setSince(dateSince.getDate().getTime());
                frmListar.setUntil(dateUntil.getDate().getTime());
                frmListar.repaint();
                display.setCurrent(frmListar);
               }catch(Exception e) {};
           }

           if (c == this.showRegisterCommand){
               // Opens the detail view for the record selected in the list.
               this.Mostrar_frmShowRegister(frmListar.getSelected());
           }

           // Deletes the selected record through a handle of its own. If the open fails, the error
           // alert is shown before the delete is tried.
           if (c == deleteCommand){
                RecordStore rs = null;
                try{
                    rs = RecordStore.openRecordStore(BD, true);
                }catch(RecordStoreException e){
                    Alert Alerter = new Alert(lang.ERROR_TITLE,
                        lang.ERROR_4, null, AlertType.ERROR);
                    display.setCurrent(Alerter);
                }

                try{
                    rs.deleteRecord(frmListar.getSelected());
                }catch(RecordStoreException e){
                    Alert Alerter = new Alert(lang.ERROR_TITLE,
                        lang.ERROR_4, null, AlertType.ERROR);
                    display.setCurrent(Alerter);
                }
                try{
                    rs.closeRecordStore();
                }catch(RecordStoreException e){}

                // Repainting the list makes it drop the deleted entry. The list stays on screen.
                frmListar.repaint();
           }

           if (c == this.SaveOptions){
                Options save = new Options();
                Alert Alerter;
                // The current time is passed as the stored filing time, so the next start files
                // the records from one interval before this save.
                if (save.saveOptions(this.ShowSince.getSelectedIndex(),
                    this.WhenCleanDB.getSelectedIndex(),
                    System.currentTimeMillis()) )
                
                    Alerter = new Alert(lang.OK_TITLE,
                        lang.OK_3, null, AlertType.CONFIRMATION);
                else
                    Alerter = new Alert(lang.ERROR_TITLE,
                        lang.ERROR_3, null, AlertType.ERROR);
                display.setCurrent(Alerter);
           }
       }

       /**
        * Builds a new list screen and its four commands on every call, so any earlier filter set
        * through setSince and setUntil does not carry over.
        */
       public void Mostrar_frmListar(){
           
           backButton = new Command(lang.COMMAND_BACK, Command.SCREEN, 2);
           filterCommand = new Command(lang.COMMAND_FILTER, Command.SCREEN, 2);
           deleteCommand = new Command(lang.COMMAND_DELETE_RECORD, Command.SCREEN, 2);
           showRegisterCommand = new Command(lang.COMMAND_SHOW, Command.SCREEN, 2);
           frmListar = new frmList();
           frmListar.addCommand(backButton);
           frmListar.addCommand(filterCommand);
           frmListar.addCommand(deleteCommand);
           frmListar.addCommand(showRegisterCommand);
           frmListar.setCommandListener(this);
           display.setCurrent(frmListar);
       }

        /**
         * Reuses backButton from the list screen that led here, so Back from this form returns to
         * the main menu.
         */
        public void Mostrar_frmFiltrar(){
           
           filterActionCommand = new Command(lang.COMMAND_FILTER, Command.SCREEN, 2);
           frmFiltrar =new Form(lang.FRMFILTRAR_TITLE);

           dateSince = new DateField(lang.FRMFILTRAR_SINCE,
                   DateField.DATE_TIME);
           dateUntil = new DateField(lang.FRMFILTRAR_UNTIL,
                   DateField.DATE_TIME);

           frmFiltrar.append(dateSince);
           frmFiltrar.append(dateUntil);
           frmFiltrar.addCommand(backButton);
           frmFiltrar.addCommand(filterActionCommand);
           frmFiltrar.setCommandListener(this);
           display.setCurrent(frmFiltrar);
       }

         /**
          * The pesos field allows up to 5 digits and the centavos field up to 2, so an amount can
          * be at most 99999,99.
          */
         public void Mostrar_frmAgregar(){
           backButton = new Command(lang.COMMAND_BACK, Command.SCREEN, 2);
           saveCommand = new Command(lang.COMMAND_SAVE, Command.SCREEN, 2);
           frmAgregar = new Form(lang.FRMADD_TITLE);
           descripcion = new TextField(lang.FRMADD_DESCRIPTION,
                   "", 200, TextField.ANY);
           gastoPesos = new TextField(lang.FRMADD_AMOUNT,
                   "", 5, TextField.NUMERIC);
           // The centavos field has "," as its label, so on screen it reads as the decimal part
           // after the pesos.
           gastoCtvos = new TextField(",", "00", 2, TextField.NUMERIC);
           String[] Tipo = {lang.FRMADD_COST, lang.FRMADD_ENTRANCE};
           tipo = new ChoiceGroup(lang.FRMADD_TYPE,
                   Choice.EXCLUSIVE, Tipo, null);
           frmAgregar.append(descripcion);
           frmAgregar.append(gastoPesos);
           frmAgregar.append(gastoCtvos);
           frmAgregar.append(tipo);
           frmAgregar.addCommand(backButton);
           frmAgregar.addCommand(saveCommand);
           frmAgregar.setCommandListener(this);
           this.display.setCurrent(frmAgregar);
       }

       /**
        * Both choice lists pass their selected indices to Options unchanged, so the order of their
        * labels must match what Options and getNextTimetoFile expect for each index.
        */
       public void Mostrar_frmOpciones(){
           backButton = new Command(lang.COMMAND_BACK, Command.SCREEN, 2);
           SaveOptions = new Command(lang.COMMAND_SAVE, Command.SCREEN, 2);
           frmOpciones = new Form(lang.FRMOPTIONS_TITLE);

           String[] ShowSinceType = {lang.FRMOPTIONS_SHOW_TODAY,
                lang.FRMOPTIONS_SHOW_L_WEEK,
                lang.FRMOPTIONS_SHOW_L2_WEEK,
                lang.FRMOPTIONS_SHOW_L_MONTH,
                lang.FRMOPTIONS_SHOW_L_YEAR,
                lang.FRMOPTIONS_SHOW_ALL};

           String[] whenCleanDB = {lang.FRMOPTIONS_FILE_ONCE_DAY,
                lang.FRMOPTIONS_FILE_ONCE_WEEK,
                lang.FRMOPTIONS_FILE_ONCE_2WEEK,
                lang.FRMOPTIONS_FILE_ONCE_MONTH,
                lang.FRMOPTIONS_FILE_NEVER};

           this.ShowSince = new ChoiceGroup(lang.FRMOPTIONS_SHOW_CAPTION,
                   List.EXCLUSIVE, ShowSinceType, null);
           this.WhenCleanDB = new ChoiceGroup(lang.FRMOPTIONS_FILE_CAPTION,
                   List.EXCLUSIVE, whenCleanDB, null);

           Options read = new Options();
           read.readOptions();
           // Preselects the stored choices. This needs readOptions to return indices that fall
           // within the six and five entries listed above.
           this.ShowSince.setSelectedIndex(read.ShowSince, true);
           this.WhenCleanDB.setSelectedIndex(read.WhenCleanDB, true);

           frmOpciones.append(this.ShowSince);
           frmOpciones.append(this.WhenCleanDB);
           frmOpciones.addCommand(backButton);
           frmOpciones.addCommand(SaveOptions);
           frmOpciones.setCommandListener(this);
           display.setCurrent(frmOpciones);
       }

       /**
        * A static information screen with only a Back command.
        */
       public void Mostrar_frmAbout(){
           backButton = new Command(lang.COMMAND_BACK, Command.SCREEN, 2);
           frmAbout = new Form(lang.FRMABOUT_TITLE);
           frmAbout.append(lang.FRMABOUT_MSG);

           frmAbout.addCommand(backButton);
           frmAbout.setCommandListener(this);
           display.setCurrent(frmAbout);
       }

       /**
        * Reads one record by ID and shows its description, amount and date. If the open or the
        * read fails, the defaults are shown: an empty description, 0,00 and time 0.
        */
       public void Mostrar_frmShowRegister(int id){
           backButton = new Command(lang.COMMAND_BACK, Command.SCREEN, 2);
           frmShowRegister = new Form(lang.FRMSR_TITLE);
           String descripcionT="";
           int costoP2=0, costoC2=0;
           long milis = 0;
           try{
               RecordStore rs = RecordStore.openRecordStore(BD, true);

               ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(id));
               DataInputStream dis = new DataInputStream(bais);
               try{
                   descripcionT=dis.readUTF();
                   costoP2 = dis.readInt();
                   costoC2 = dis.readInt();
                   milis = dis.readLong();
               }catch(java.io.EOFException eofe){

               }catch(java.io.IOException ioe){

               }

               rs.closeRecordStore();
           }catch(Exception error){
                System.err.println(error.toString());
           }
           Calendar fecha = Calendar.getInstance();
           fecha.setTime(new Date(milis));
           // Calendar.MONTH counts from 0, so 1 is added. A record from March therefore shows as
           // day/3/year.
           String rsultado = fecha.get(Calendar.DAY_OF_MONTH) + "/" +
                   (fecha.get(Calendar.MONTH) + 1) + "/" + fecha.get(Calendar.YEAR);
           frmShowRegister.append(
               descripcionT + "\n\n" +
               "$" + (costoP2 == 0 && costoC2 < 0 ? "-" : "") + costoP2 + "," +
               Integer.toString(100 + Math.abs(costoC2)).substring(1)
               + "\n" +
               rsultado
                    );
           frmShowRegister.addCommand(backButton);
           frmShowRegister.setCommandListener(this);
           display.setCurrent(frmShowRegister);
       }


       /**
        * Stores one entry as a record with this layout: a UTF description, int pesos, int
        * centavos, and a long timestamp. Every reader of the store depends on this order. When
        * positivo is false, both pesos and centavos are negated, so an expense of 3,50 is stored
        * as -3 and -50. That way pesos*100 + centavos still gives the signed total of -350.
        */
       public void guardarDatos(String descripcion, int gastoPesos, int gastoCtvos, boolean positivo){
               // Opens the entries store with create set to true. A failure only shows ERROR_1 at
               // this point.
               RecordStore rs = null;
               try{
                    rs = RecordStore.openRecordStore(BD, true);
			}catch(RecordStoreException e){
                Alert Alerter = new Alert(lang.ERROR_TITLE,
                       lang.ERROR_1, null, AlertType.ERROR);
                display.setCurrent(Alerter);
			}


                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                try{
                    dos.writeUTF(descripcion);
                    if (positivo){
                        dos.writeInt(gastoPesos);
                        dos.writeInt(gastoCtvos);
                    }else{
                        dos.writeInt((-1) * gastoPesos);
                        dos.writeInt((-1) * gastoCtvos);
                    }
                    // The timestamp is the moment of saving. It is what the range check in
                    // startApp and the filter dates compare against.
                    dos.writeLong(System.currentTimeMillis());
                    dos.close();
                }catch(java.io.IOException ioe){}
                // The bytes are taken after dos.close, so all four fields are in the buffer.
                byte[] record = baos.toByteArray();
                try{
                    // Adds the record as a new entry and confirms with OK_1. If the add fails,
                    // ERROR_2 is shown instead, the same message used for an empty amount field.
                    rs.addRecord(record, 0, record.length);
                    Alert Alerter = new Alert(lang.OK_TITLE,
                        lang.OK_1, null, AlertType.CONFIRMATION);
                    display.setCurrent(Alerter);
                }catch(RecordStoreException e){
                    Alert Alerter = new Alert(lang.ERROR_TITLE,
                            lang.ERROR_2, null, AlertType.ERROR);
                    display.setCurrent(Alerter);
                }
                try{
                    // Closes this method's handle whether or not the add succeeded. A failure to
                    // close is ignored.
                    rs.closeRecordStore();
                }catch(RecordStoreException e){}
       }
}
