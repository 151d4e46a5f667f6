/*
 * Stores four settings in the first record of the XMOptions record store and reads them back.
 * saveOptions packs its three arguments and the current Language field as int, int, long, int into
 * one byte array. readOptions unpacks them in that same order into the public fields, so the two
 * methods must change together. getNextTimetoFile maps a filing choice to an interval in
 * milliseconds.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

class Options  {
    static final String DBOptions = "XMOptions";
    public int ShowSince = 0;
    public int WhenCleanDB = 0;    
    public long LastTimeFiled = 0;
    public int Language = 0;
    
    
    public Options() {
    }
    
    /**
     * Writes the arguments, not the matching fields, and does not update those fields. It returns
     * false only when the store cannot be opened or both the set and the add fail.
     */
    public boolean saveOptions(int ShowSince, int WhenFileDB, long LastTimeFiled){
        RecordStore optionsDB = null;
        
        try{
            optionsDB = RecordStore.openRecordStore(DBOptions,true);
        }catch (RecordStoreException rse) {
			return false;
       }
            
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
                
		try{
            dos.writeInt(ShowSince);
            dos.writeInt(WhenFileDB);
            dos.writeLong(LastTimeFiled);
            dos.writeInt(this.Language);
            dos.close();
		}catch (IOException ignore){};
		
        byte[] byteInputRecord = baos.toByteArray();
            
        try{
			// system always looks for the first element
			optionsDB.setRecord(1,byteInputRecord, 0,byteInputRecord.length);
			return true;
		}catch (RecordStoreException recordError0) {
			try{
                optionsDB.addRecord(byteInputRecord, 0, byteInputRecord.length);
				return true;
			} catch(Exception addError){	
				return false;
			}
        }
	}
    
    /**
     * A field keeps its previous value when its bytes are missing. A 16-byte record (4+4+8) sets
     * ShowSince, WhenCleanDB and LastTimeFiled but not Language. Errors are only printed.
     */
    public void readOptions(){
        RecordStore optionsDB = null;
		try {
			optionsDB = RecordStore.openRecordStore(DBOptions,true);
			ByteArrayInputStream bais = new ByteArrayInputStream(optionsDB.getRecord(1));
			DataInputStream dis = new DataInputStream(bais);			
			try{
                ShowSince = dis.readInt();
                WhenCleanDB = dis.readInt();
                LastTimeFiled = dis.readLong();
                Language = dis.readInt();
			} catch (EOFException eof){
				;
			} catch (IOException ioe){
				;
			}
			optionsDB.closeRecordStore();
		} catch (Exception rse) {
			System.err.println(rse.toString());
		}
    }
    
     
    
    /**
     * Case 0 gives 86400000 ms (one day) and case 3 gives 2678400000 ms (31 days). Case 4, and any
     * value outside 0 to 4, gives 0. Case 3 needs the L suffix because its value exceeds the int
     * range.
     */
    public long getNextTimetoFile(int WhenCleanDB){
        // Calculos la fecha proxima
        switch(WhenCleanDB)  {
            case 0:   
                return 86400000; // 1 Dia
            case 1:
               return 604800000;  //         1 Semana 
            case 2:
               return 1296000000; //  15 Dias
            case 3:
               return 2678400000L; //  1  Mes
            case 4:
               return 0;  //  Nunca                     
        }
		return 0;
        
    }
    
}
