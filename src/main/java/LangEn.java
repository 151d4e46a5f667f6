/**
 * Defines the English text as package-visible, static, non-final String fields, one for each text
 * field of Lang, which Lang's constructor copies by name. The values are plain literals with no
 * lookup or formatting. Some carry layout characters that the drawing code shows as given, such as
 * \n line breaks and a trailing space. Because the fields are not final, code in the package could
 * reassign them, but only Lang instances built afterwards would pick up the change.
 */
public class LangEn
{        
   static String COMMAND_BACK ="Back" ;
   static String COMMAND_FILTER ="Filter";
   static String COMMAND_DELETE_RECORD ="Delete Record" ;
   static String COMMAND_SHOW ="Show";
   static String COMMAND_SAVE ="Save";
   static String FRMFILTRAR_TITLE ="Filter";
   static String FRMFILTRAR_SINCE ="Since";
   static String FRMFILTRAR_UNTIL ="Until";

   static String FRMADD_TITLE ="Add Form";

   static String FRMADD_DESCRIPTION ="Description";
   /**
    * The currency sign belongs to this label only; frmList adds its own "$" literal when it
    * formats amounts.
    */
   static String FRMADD_AMOUNT ="Amount $";
   static String FRMADD_COST ="Cost";
   static String FRMADD_ENTRANCE ="Entrance";
   static String FRMADD_TYPE ="Type";

   static String FRMOPTIONS_TITLE ="Options";
   /**
    * The six show-range labels are listed in the same order as the ShowSince cases 0 to 5 that
    * frmList's constructor turns into a start time.
    */
   static String FRMOPTIONS_SHOW_TODAY ="Today";
   static String FRMOPTIONS_SHOW_L_WEEK ="Last Week";
   static String FRMOPTIONS_SHOW_L2_WEEK ="Last 2 Weeks";
   static String FRMOPTIONS_SHOW_L_MONTH ="Last Month";
   static String FRMOPTIONS_SHOW_L_YEAR ="Last Year";
   static String FRMOPTIONS_SHOW_ALL ="All the time";
   /**
    * The five filing labels are listed in the same order as the WhenCleanDB cases 0 to 4 in
    * Options.getNextTimetoFile.
    */
   static String FRMOPTIONS_FILE_ONCE_DAY ="Once a Day" ;
   static String FRMOPTIONS_FILE_ONCE_WEEK ="One a Week"; 
   static String FRMOPTIONS_FILE_ONCE_2WEEK ="Each 15 days";
   static String FRMOPTIONS_FILE_ONCE_MONTH ="Each Month";
   static String FRMOPTIONS_FILE_NEVER ="Never";

   static String FRMOPTIONS_SHOW_CAPTION ="Show Since:";
   static String FRMOPTIONS_FILE_CAPTION ="to File database:";

   static String FRMABOUT_TITLE = "About..." ;
   static String FRMABOUT_MSG = "This program has been coded by Jordan Q. Sample\n\nThanks a lot for to use it.\n\nIf you want to comment something about the program,\n please let me know at\nfeedback@mail.example\n\n... at least mail me to say hi :)";
   static String FRMSR_TITLE = "Show a Register";
   static String ERROR_TITLE = "Error";
   static String OK_TITLE = "Excellent";
   static String ERROR_1 = "An error has occured while the system was trying to save information";
   static String OK_1 = "Data has been saved." ;
   static String ERROR_2 = "Data has NOT been saved" ;
   static String OK_3 = "Options has been modified";
   static String ERROR_3 = "An error has occurred while the system was trying to modify options.";
   static String ERROR_4 ="An error has occurred while the system was trying to delete an entry."  ;
   static String ERROR_5 = "System couldn't deleted records to File" ;
   static String ERROR_6 = "Error when the system try to show registers." ;
   static String ERROR_7 ="An error has occurred while the system was trying to Show Options DB";
   static String ERROR_8 ="An error has occurred while the system was trying to Show DB";
// ----------------------- main menu ----------------------
   static String COMMAND_EXIT ="Exit";
   static String COMMAND_GO ="Go";
   static String MAIN_TITLE ="Actions";
   static String MAIN_EXPENSE_LIST ="Expense's List";
   static String MAIN_ADD ="Add";
   static String MAIN_OPTIONS ="Options";
   static String MAIN_ABOUT ="About";
// ----------------------- ListBox --------------------
   static String LIST_DESCRIPTION ="Description";
   /**
    * frmList draws this header right-aligned, above the column where it right-aligns each amount.
    */
   static String LIST_TYPE ="Expense"; 
   /**
    * Same text as ERROR_6. frmList prints this one to standard error when it cannot open the
    * record store.
    */
   static String LIST_ERROR_1 ="Error when the system try to show registers.";
   static String LIST_TOTAL="Total";
   /**
    * The trailing space matters because frmList appends the page number and page count straight
    * after it, giving for example "Pag 2/3".
    */
   static String LIST_PAGE="Pag ";
   static String FILE_RECORD_TITLE="Records Filed";
}
