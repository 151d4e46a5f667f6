/**
 * Holds the user-interface text for one session as instance fields, one per label, command caption
 * or message, which screens such as the expense list read directly, for example lang.LIST_TOTAL.
 * The constructor stores its argument in n and then calls language, which copies every String
 * field's value from the static field of the same name in LangEn. The copy happens once, inside
 * the constructor, so each field already holds its LangEn text when any caller reads it. A later
 * reassignment of a LangEn static is not seen by an instance that already exists.
 */
public class Lang {
	
	int n;
	/**
	 * Each initial value here is replaced by language before the constructor returns, so callers
	 * of a built instance see the LangEn text instead.
	 */
	String COMMAND_BACK ="";
	String COMMAND_FILTER ="";
	String COMMAND_DELETE_RECORD ="";
	String COMMAND_SHOW ="";
	String COMMAND_SAVE ="";
	String FRMFILTRAR_TITLE ="";
	String FRMFILTRAR_SINCE ="";
	String FRMFILTRAR_UNTIL ="";
	String FRMADD_TITLE ="";
	
	String FRMADD_DESCRIPTION ="";
	String FRMADD_AMOUNT ="";
	String FRMADD_COST ="";
	String FRMADD_ENTRANCE ="";
	String FRMADD_TYPE ="";


	String FRMOPTIONS_TITLE ="";
	String FRMOPTIONS_SHOW_TODAY ="";
	String FRMOPTIONS_SHOW_L_WEEK ="";
	String FRMOPTIONS_SHOW_L2_WEEK ="";
	String FRMOPTIONS_SHOW_L_MONTH ="";
	String FRMOPTIONS_SHOW_L_YEAR ="";
	String FRMOPTIONS_SHOW_ALL ="";
	String FRMOPTIONS_FILE_ONCE_DAY ="";
	String FRMOPTIONS_FILE_ONCE_WEEK ="";
	String FRMOPTIONS_FILE_ONCE_2WEEK ="";
	String FRMOPTIONS_FILE_ONCE_MONTH ="";
	String FRMOPTIONS_FILE_NEVER ="";
	
	
	String FRMOPTIONS_SHOW_CAPTION ="";
	String FRMOPTIONS_FILE_CAPTION ="";

	String FRMABOUT_TITLE ="";
	String FRMABOUT_MSG ="";
	String FRMSR_TITLE ="";
	String ERROR_TITLE ="";
	String OK_TITLE ="";

	String ERROR_1 ="";
	String OK_1 ="";
	String ERROR_2 ="";
	
	String OK_3 ="";
	String ERROR_3 ="";
	String ERROR_4 ="";
	String ERROR_5 ="";
	String ERROR_6 ="";
	String ERROR_7 ="";
	String ERROR_8 ="";

	// ----------------------- main menu ----------------------
	String COMMAND_EXIT ="";
	String COMMAND_GO ="";
	String MAIN_TITLE ="";
	String MAIN_EXPENSE_LIST ="";
	String MAIN_ADD ="";	
	String MAIN_OPTIONS ="";
	String MAIN_ABOUT ="";	
	
	
	// ----------------------- ListBox --------------------
	String FILE_RECORD_TITLE="";
	String LIST_DESCRIPTION ="";
	String LIST_TYPE ="";
	String LIST_ERROR_1 ="";
	String LIST_TOTAL="";
	String LIST_PAGE="";
	
	/**
	 * An instance is ready as soon as new returns, with no further setup call needed; frmList
	 * builds one with argument 0 in a field initializer.
	 */
	public Lang(int lang){
		n = lang;
		language (lang);
	} 
	
	/**
	 * Each assignment takes the reference held by the LangEn static at this moment. Strings are
	 * immutable, so sharing the reference works like a copy. The assignments are independent of
	 * each other, so their order here, which differs from the declaration order, has no effect.
	 */
	private void language(int n) {		
		COMMAND_BACK =LangEn.COMMAND_BACK;
		COMMAND_FILTER =LangEn.COMMAND_FILTER;
		COMMAND_DELETE_RECORD =LangEn.COMMAND_DELETE_RECORD;
		COMMAND_SHOW =LangEn.COMMAND_SHOW;
		COMMAND_SAVE =LangEn.COMMAND_SAVE;
		
		// ----------------------- main menu ----------------------
		COMMAND_EXIT =LangEn.COMMAND_EXIT;
		COMMAND_GO =LangEn.COMMAND_GO;
		
		FRMFILTRAR_TITLE =LangEn.FRMFILTRAR_TITLE;
		FRMFILTRAR_SINCE =LangEn.FRMFILTRAR_SINCE;
		FRMFILTRAR_UNTIL =LangEn.FRMFILTRAR_UNTIL;
		FRMADD_TITLE =LangEn.FRMADD_TITLE;
		
		FRMADD_DESCRIPTION =LangEn.FRMADD_DESCRIPTION;
		FRMADD_AMOUNT =LangEn.FRMADD_AMOUNT;
		FRMADD_COST =LangEn.FRMADD_COST;
		FRMADD_ENTRANCE =LangEn.FRMADD_ENTRANCE;
		FRMADD_TYPE =LangEn.FRMADD_TYPE;
		
		
		FRMOPTIONS_TITLE =LangEn.FRMOPTIONS_TITLE;
		FRMOPTIONS_SHOW_TODAY =LangEn.FRMOPTIONS_SHOW_TODAY;
		FRMOPTIONS_SHOW_L_WEEK =LangEn.FRMOPTIONS_SHOW_L_WEEK;
		FRMOPTIONS_SHOW_L2_WEEK =LangEn.FRMOPTIONS_SHOW_L2_WEEK;
		FRMOPTIONS_SHOW_L_MONTH =LangEn.FRMOPTIONS_SHOW_L_MONTH;
		FRMOPTIONS_SHOW_L_YEAR =LangEn.FRMOPTIONS_SHOW_L_YEAR;
		FRMOPTIONS_SHOW_ALL =LangEn.FRMOPTIONS_SHOW_ALL;
		
		FRMOPTIONS_FILE_ONCE_DAY =LangEn.FRMOPTIONS_FILE_ONCE_DAY;
		FRMOPTIONS_FILE_ONCE_WEEK =LangEn.FRMOPTIONS_FILE_ONCE_WEEK;
		FRMOPTIONS_FILE_ONCE_2WEEK =LangEn.FRMOPTIONS_FILE_ONCE_2WEEK;
		FRMOPTIONS_FILE_ONCE_MONTH =LangEn.FRMOPTIONS_FILE_ONCE_MONTH;
		FRMOPTIONS_FILE_NEVER =LangEn.FRMOPTIONS_FILE_NEVER;

		
		FRMOPTIONS_SHOW_CAPTION =LangEn.FRMOPTIONS_SHOW_CAPTION;
		FRMOPTIONS_FILE_CAPTION =LangEn.FRMOPTIONS_FILE_CAPTION;
		
		
		FRMABOUT_TITLE=LangEn.FRMABOUT_TITLE;
		FRMABOUT_MSG=LangEn.FRMABOUT_MSG;
		FRMSR_TITLE=LangEn.FRMSR_TITLE;
		ERROR_TITLE=LangEn.ERROR_TITLE;
		OK_TITLE=LangEn.OK_TITLE;
		ERROR_1=LangEn.ERROR_1;
		OK_1=LangEn.OK_1;
		ERROR_2=LangEn.ERROR_2;
		OK_3=LangEn.OK_3;
		ERROR_3=LangEn.ERROR_3;
		ERROR_4=LangEn.ERROR_4;
		ERROR_5=LangEn.ERROR_5;
		ERROR_6=LangEn.ERROR_6;
		ERROR_7=LangEn.ERROR_7;
		ERROR_8=LangEn.ERROR_8;
		
		// Any text field added to the class needs a matching line in this method, or it keeps its
		// initial value.
		MAIN_TITLE=LangEn.MAIN_TITLE;
		MAIN_EXPENSE_LIST=LangEn.MAIN_EXPENSE_LIST;
		MAIN_ADD=LangEn.MAIN_ADD;
		MAIN_OPTIONS=LangEn.MAIN_OPTIONS;
		MAIN_ABOUT=LangEn.MAIN_ABOUT;
		
		FILE_RECORD_TITLE=LangEn.FILE_RECORD_TITLE;
		LIST_DESCRIPTION=LangEn.LIST_DESCRIPTION;
		LIST_TYPE=LangEn.LIST_TYPE;
		LIST_ERROR_1=LangEn.LIST_ERROR_1;		
		LIST_TOTAL=LangEn.LIST_TOTAL;
		LIST_PAGE=LangEn.LIST_PAGE;
	} 	
	
	
	public void debug(){
	}
 	
}
