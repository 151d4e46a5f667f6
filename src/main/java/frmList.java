/*
 * Draws a paged list of expense records from the j2Wallet record store on a canvas and tracks
 * which row is selected. The constructor reads the show-range option to set Since and Until. Each
 * paint reopens the store and reads every record as a UTF description, two ints and a long time.
 * It keeps the records in range, sums them, and draws only the page that starts at comienzo.
 * keyPressed moves selected and shifts comienzo by one page at a time. getSelected maps the
 * selection back to a record id through ids, which paint fills, so it is meaningful only after a
 * paint.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

class frmList extends Canvas {
    private Alert Alerter;
    static final String BD = "j2Wallet";
    private int vfinal;
    private int comienzo = 0;
    private Command backButton, filterCommand, deleteCommand;
    /**
     * Rows per page. It is recomputed on every paint from the canvas height, and keyPressed uses
     * the value from the last paint.
     */
    private int entran;
    /**
     * Starts as the store's record count, then after each paint holds the number of in-range
     * records, which caps how far DOWN can move.
     */
    private int total_rs;
    private RecordStore rs = null;
    private Graphics g;
    int [] ids;
    /**
     * Since and Until bound the inclusive range of record times in milliseconds; when both are
     * equal, every record is listed.
     */
    private long Since = 0;
    private long Until = 0;
    /**
     * Index among the in-range records, not a record id. generarLista also treats 0 as meaning no
     * row chosen yet.
     */
    public int selected = 0;
    public int fontHeight;
    public int cellHeight;
    Lang lang = new Lang(0);


    
    /**
     * The record count read here is only a starting value for total_rs, and a failure to open the
     * store is ignored. Until is fixed at construction time, so a record dated later is listed
     * only after setUntil moves the bound. A ShowSince value outside 0 to 5 leaves Since at 0, the
     * same result as case 5.
     */
    public frmList() {
		try {
			rs  = RecordStore.openRecordStore(BD, true);
			total_rs=rs.getNumRecords();
			rs.closeRecordStore();
		} catch(Exception e) {		// no db
		}
        
        comienzo = 0;
        Options showSince = new Options();
        showSince.readOptions();
        Until = System.currentTimeMillis();
        switch (showSince.ShowSince){
            case 0:
                setSince(Until - 86400000);
                break; // 1 Dia
            case 1:
                setSince(Until - 604800000);
                break;
            case 2:
                setSince(Until - 1209600000L);
                break; // 14 Dias
            case 3:
                setSince(Until - 2678400000L);
                break; // 1 Mes
            case 4:
                setSince(Until - 31557600000L);
                break; // 1 Ano
            case 5:
                setSince(0);
        }
    }


		
    public void paint(Graphics context) {
        fontHeight =context.getFont().getHeight();
        // One cell holds two text lines plus 2 pixels. One cell is left out of entran for the
        // header and footer: a 200-pixel screen with a 14-pixel font gives cellHeight 30 and
        // entran 200/30-1 = 5.
        cellHeight = 2*fontHeight+2;
        entran = getHeight()/(cellHeight)-1;
        // Pinto el fondo de blanco
        context.setColor(255,255,255);
        context.fillRect(0,0,getWidth(),getHeight());        
        context.setColor(0,0,0);
        // Black bar on which generarLista draws the white column headers.
        context.fillRect(1,1,getWidth(),fontHeight);
        generarLista(context);
    }
	    
	public void generarLista(Graphics pantalla) {
		ByteArrayInputStream bais = null;
	    RecordStore rs = null;
        
        pantalla.setColor(255,255,255);
        Font bold = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,
                Font.SIZE_MEDIUM);
        Font small = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,
                Font.SIZE_MEDIUM);
        pantalla.drawString(lang.LIST_DESCRIPTION, 2,2, Graphics.LEFT | Graphics.TOP);
        pantalla.drawString(lang.LIST_TYPE,getWidth()-2, 

        2, Graphics.RIGHT | Graphics.TOP);
        pantalla.setColor(0,0,0);
        try{
            rs  = RecordStore.openRecordStore(BD, true);
       }catch(RecordStoreException rse){
            System.err.println(lang.LIST_ERROR_1);
        }
        int record_i =0, entra =0 ;
        RecordEnumeration re1;
        
	    try {
            re1 = rs.enumerateRecords(null, null, false);
            int total =0;
            // ids[k] ends up as the id of the k-th record in range; the slots past the last one, and
            // the spare one at the end, stay 0, which is no record id.
            ids= new int[re1.numRecords()+1];  // La idea es tomar los registros que mostremos y saber el id en que estan.
            while (re1.hasNextElement()) {
                int recordId = re1.nextRecordId();
                bais = new ByteArrayInputStream(rs.getRecord(recordId));
                DataInputStream dis = new DataInputStream(bais);
                try {
                    String descripcionT;
                    int costoP2;
                    int costoC2;
                    long fechilla;
                    descripcionT = dis.readUTF();
                    costoP2 = dis.readInt();
                    costoC2 = dis.readInt();
                    fechilla = dis.readLong();
                    
                    // Equal bounds accept every record. Otherwise the time must lie within both
                    // bounds, inclusive.
                    if(Since == Until || (fechilla >= Since &&  fechilla <= Until)){
                        // record_i counts in-range records, so it is the same index that selected
                        // and comienzo use.
                        ids[record_i]=recordId;
                        // The sum is kept in cents and covers every in-range record, not just the
                        // visible page: 12 and 50 add 1250.
                        total += costoP2*100+costoC2;
                        if (entra<entran && record_i >=comienzo){
                            // Example: 3 and 5 give "$3,05", because 100+5 = 105 and its first
                            // digit is dropped. 0 and -5 give "$-0,05"; the explicit minus is
                            // needed because a zero unit part prints no sign.
                            String lable = "$"+(costoP2 == 0 && costoC2 < 0 ? "-" : "")+costoP2 +","+Integer.toString(100+Math.abs(costoC2)).substring(1);
                            // Aca obtengo la fecha como String 
                            Calendar calen = Calendar.getInstance();
                            calen.setTime (new Date(fechilla));
                            // Calendar.MONTH counts from zero, hence the +1.
                            String date = calen.get(Calendar.DATE)+"/"+(calen.get(Calendar.MONTH)+1)+"/"+calen.get(Calendar.YEAR);
                            // An unset selection (0) moves to the first row of the current page.
                            if (selected == 0)
                                selected = comienzo;
                            if (selected == record_i ){
                                pantalla.setColor(127,127,127);
                                pantalla.drawRect(1,fontHeight+cellHeight *entra, getWidth()-1, cellHeight);
                                pantalla.setColor(0,0,0);
                            }
                            pantalla.setFont(bold);
                            pantalla.drawString(shortDescription(pantalla,descripcionT,bold), 2,fontHeight+cellHeight *entra, Graphics.LEFT | Graphics.TOP);
                            pantalla.setFont(small);
                            // The date is drawn only when it fits beside the amount within a
                            // 4-pixel margin; the amount is always drawn.
                            if (small.stringWidth(date + ' ' + lable)<= getWidth()-4)
                                pantalla.drawString(date, 2,cellHeight*(1 +entra), Graphics.LEFT | Graphics.TOP);
                            pantalla.drawString(lable, getWidth()-2 ,cellHeight *(1 +entra), Graphics.RIGHT | Graphics.TOP);

                            entra++;
                         }
                         record_i++;
                    }
                } catch (EOFException eofe) {
                    // malformed record, skip it
                } catch (IOException ioe) {
                    // unreadable record, skip it
                }
	    
            }
            // Example: 12 records with entran 5 give 11/5+1 = 3 pages, and comienzo 5 gives page
            // 2; no record gives -1/5+1 = 1 page. The total line appears only on the last page.
            int totales = (record_i-1)/entran+1;
            // Page number of comienzo, counted from 1.
            int paglet = (comienzo /(entran))+1;
            if(totales == paglet){
                pantalla.drawLine(1, getHeight()-1-  fontHeight,  getWidth()-1 , getHeight()-1-  fontHeight);
                pantalla.drawString(lang.LIST_TOTAL, 2,getHeight()-1-  fontHeight, Graphics.LEFT | Graphics.TOP);
                // -1250 prints "$-12,50", because -1250/100 is -12 and -1250%100 is -50. The extra
                // minus is added only between -100 and 0, where total/100 is 0 and -5 prints
                // "$-0,05".
                pantalla.drawString("$"+(total < 0 && total > -100 ? "-" : "")+total/100+","+ Integer.toString(100+Math.abs(total%100)).substring(1), getWidth()-2 ,getHeight()-1-  fontHeight, Graphics.RIGHT | Graphics.TOP);
            }
            pantalla.drawString(lang.LIST_PAGE+paglet+"/"+totales, getWidth()/2,getHeight()-1-  fontHeight, Graphics.HCENTER | Graphics.TOP);
            // keyPressed bounds the selection by this count of in-range records.
            total_rs = record_i;
            rs.closeRecordStore();
        } catch(RecordStoreException recordError3) {			
            System.out.println(recordError3);
        }
    }



	/**
	 * Only the UP and DOWN game actions are handled. Example with entran 5: UP from selected 5 at
	 * comienzo 5 gives selected 4 and comienzo 0, and DOWN from 4 back to 5 moves comienzo to 5.
	 */
	public void keyPressed(int keyCode) {		
        switch (getGameAction(keyCode))        {
            case Canvas.UP:
                if (selected>0){
                    selected--;
                    if (selected <comienzo)
                        comienzo -= entran;
                    repaint();            						
                }
                break;
            case Canvas.DOWN:        				
                if (selected <total_rs-1) {
                    selected++;
                    if (selected >=comienzo + entran)
                        comienzo += entran;
                    repaint();            						
                }
                break;
            
        }
    }

    /**
     * Reads ids as the last generarLista filled it, so at least one paint must come first.
     */
    public int getSelected() {
        return ids[selected];
    }    

    /**
     * Takes effect at the next paint; neither setter resets comienzo or selected.
     */
    public void setSince(long Since) {
        this.Since = Since;
    }
    public void setUntil(long Until) {
        this.Until = Until;
    }

    /**
     * Each pass drops six characters and appends "...", a net loss of three, until the text fits
     * within 8 pixels of the width: 20 characters become 17, then 14.
     */
    public String shortDescription(Graphics g, String descripcionT,  Font fon){
        if(fon.stringWidth(descripcionT) > getWidth()-8){
            descripcionT = shortDescription(g, descripcionT.substring(0,descripcionT.length()-6)+"...",fon);        
        }
        return descripcionT;
    }
}
