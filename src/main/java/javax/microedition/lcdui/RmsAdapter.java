/*
 * Wraps one named RecordStore in a small key/value API where each value lives in a record chosen
 * by the caller's id. Every public accessor opens the store through M_openDB, does one read or
 * write, then closes it through M_closeDB, so the store is normally closed again before the call
 * returns. Each record starts with the key written as UTF, followed by the value: a second UTF
 * string, an int, or an int length and that many bytes. Readers skip the stored key and decode by
 * id only; matches is the one place a key is compared.
 */
package javax.microedition.lcdui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class RmsAdapter
{
    /**
     * Handle from the last successful open; it stays non-null after closing, so the null checks
     * below only catch a store that has never opened.
     */
    private RecordStore m_rs;
    private String      m_dbName;
    /**
     * Key from the most recent put or get; matches compares record keys against it.
     */
    private String      m_search;
    private boolean m_bOpened;
    
    /**
     * Shared instance created when the class loads; the constructor is public, so adapters for
     * other store names can also exist.
     */
    private static RmsAdapter instance=new RmsAdapter("tordedexGGbond_ali28");
    
    /**
     * Only records the name; each accessor opens the store when it needs it.
     */
    public RmsAdapter(String dbName)
    {
        m_search = null;
        m_bOpened = false;
        m_dbName = dbName;
    }
    
    public static RmsAdapter getInstance(){
    	return instance;
    }
    
    /**
     * Opens only when a name is set and the store is not already open; m_bOpened is the open
     * flag.
     */
    private void M_openDB(){
    	if(m_dbName!=null){
    		if (m_bOpened == false){
    			openDB();
    		}
    	}
    }
    
    private void M_closeDB(){
    	if (m_bOpened){
    		closeDB();
    	}
    }
    
    /**
     * Creates the store if it is missing. On failure m_bOpened stays false and m_rs keeps
     * whatever handle it held before.
     */
    public void openDB(){
        try{
            m_rs = RecordStore.openRecordStore(m_dbName, true);
            m_bOpened = true;
        }catch(Exception e){  }
    }
    
    public void closeDB(){
        try{
            m_rs.closeRecordStore();
            m_bOpened = false;
        }catch(Exception e){
        }
    }
    
    /**
     * Returns -1 when the store cannot be opened or counted, because the exception is swallowed.
     */
    public int getNumRecords(){
        M_openDB();
        int ret = -1;
        try{
            ret = m_rs.getNumRecords();
        }catch(Exception e) {  }
        M_closeDB();
        return ret;
    }
    
    public int getUsedSize(){
        M_openDB();
        int ret = -1;
        try{
            ret = m_rs.getSize();
        }catch(Exception e) { }
        M_closeDB();
        return ret;
    }
    
    public int getSizeAvailable(){
        M_openDB();
        int ret = -1;
        M_closeDB();
        return ret;
    }
    
    /**
     * Does not open the store; it reads the name from the last handle and returns null if no
     * handle was ever obtained.
     */
    public String getDbName(){
        String ret = null;
        try{
            ret = m_rs.getName();
        }catch(Exception e) { }
        return ret;
    }
    
    public static String[] getAllDbNames(){
        return RecordStore.listRecordStores();
    }
    
    /**
     * Failures, such as a missing store, are ignored without notice.
     */
    public static void deleteDB(String dbName){
        try{
            RecordStore.deleteRecordStore(dbName);
        }catch(Exception e){  }
    }
    
    public void put(String key, String value, int id){
    	M_openDB();
        m_search = key;
        // Checked after M_openDB, so m_rs is null only when no open has ever succeeded.
        if ((value == null) || (m_rs == null)){
            throw new NullPointerException();
        }
        try {
            ByteArrayOutputStream bout =
            		new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeUTF(key);
            dout.writeUTF(value);
            byte[] data = bout.toByteArray();
            // An absent or empty record at id is added at that id; otherwise it is overwritten, so
            // repeated puts with one id replace the value.
            if (m_rs.getRecord(id) == null || m_rs.getRecord(id).length == 0){
                m_rs.addRecord(data, 0, data.length,id);
            }else{
            	m_rs.getName();
                m_rs.setRecord(id, data, 0, data.length);
            }
            dout.close();
        }catch (Exception e) {
        	e.printStackTrace();
        }
        M_closeDB();
    }
    
    public void put(String key, byte value[], int id){
    	M_openDB();
        m_search = key;
        if ((value == null) || (m_rs == null)){
            throw new NullPointerException();
        }
        try{
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeUTF(key);
            // The length prefix lets getByteArray size its result; a 3-byte value is stored as the
            // key, the int 3, then the three bytes.
            dout.writeInt(value.length);
            dout.write(value, 0, value.length);
            byte[] data = bout.toByteArray();
            
            if (m_rs.getRecord(id) == null || m_rs.getRecord(id).length == 0){
                m_rs.addRecord(data, 0, data.length,id);
            }else{
            	m_rs.getName();
                m_rs.setRecord(id, data, 0, data.length);
            }
            dout.close();
        }catch (Exception e){
        	e.printStackTrace();
        }
        M_closeDB();
    }
    
    public void put(String key, int value, int id){
    	M_openDB();
        m_search = key;
        if (m_rs == null){
            throw new NullPointerException();
        }
        try{
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dout = new DataOutputStream(bout);
            dout.writeUTF(key);
            dout.writeInt(value);
            byte[] data = bout.toByteArray();
            
            if (m_rs.getRecord(id) == null || m_rs.getRecord(id).length == 0){
                m_rs.addRecord(data, 0, data.length,id);
            }else{
            	m_rs.getName();
                m_rs.setRecord(id, data, 0, data.length);
            }
            dout.close();
        }catch (Exception e){
        	e.printStackTrace();
        }
        M_closeDB();
    }
    
    /**
     * Returns null when the store is empty or the record cannot be decoded; the stored key is
     * skipped, not checked against key.
     */
    public String getString(String key, int id){
    	M_openDB();
        m_search = key;
        String ret = null;
        if (m_rs == null){
            throw new NullPointerException();
        }
        try{
            int size = m_rs.getNumRecords();
            if (size > 0){
                byte data[] = m_rs.getRecord(id);
                DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
                din.readUTF();
                ret = din.readUTF();
                din.close();
            }
        }catch (Exception e) {
        	e.printStackTrace();
        }
        M_closeDB();
        return ret;
    }
    
    /**
     * Reads the length prefix and fills an array of that size; the loop stops early at the end of
     * the data, leaving the remaining bytes zero.
     */
    public byte[] getByteArray(String key, int id){
    	M_openDB();
        m_search = key;
        byte ret[] = null;
        if (m_rs == null){
            throw new NullPointerException();
        }
        try{
            if (m_rs.getNumRecords() > 0){
                ret = m_rs.getRecord(id);
                DataInputStream din = new DataInputStream(new ByteArrayInputStream(ret));
                din.readUTF();
                int size = din.readInt();
                ret = new byte[size];
                int done = 0;
                while (done < ret.length){
                    int count = din.read(ret, done, ret.length - done);
                    if (count == -1) break;
                    done += count;
                }
                din.close();
            }
        }catch (Exception e) {
        	e.printStackTrace();
        }
        M_closeDB();
        return ret;
    }
    
    /**
     * Skips the stored length and then off bytes, then copies len bytes; for a 10-byte value with
     * off 8 and len 4, only two bytes remain, so the last two of the four stay zero.
     */
    public byte[] getByteArray(String key, int off, int len, int id){
    	M_openDB();
        m_search = key;
        byte ret[] = null;
        if (m_rs == null) {
            throw new NullPointerException();
        }
        try{
            int size = m_rs.getNumRecords();
            if (size > 0)
            {
                ret = m_rs.getRecord(id);
                DataInputStream din = new DataInputStream(new ByteArrayInputStream(ret));
                din.readUTF();
                din.readInt();
                din.skip(off);
                ret = new byte[len];
                int done = 0;
                while (done < ret.length){
                    int count = din.read(ret, done, ret.length - done);
                    if (count == -1) {
                        break;
                    }
                    done += count;
                }
                din.close();
            }
        }catch (Exception e) {
        	e.printStackTrace();
        }
        M_closeDB();
        return ret;
    }
    
    /**
     * nDefault comes back when the store has no records or any read fails, because ret is replaced
     * only after readInt succeeds.
     */
    public int getDefaultInt(String key, int nDefault, int id){
    	M_openDB();
        m_search = key;
        int ret = nDefault;
        if (m_rs == null) 
        {
            throw new NullPointerException();
        }
        try
        {
            int size = m_rs.getNumRecords();
            if (size > 0)
            {
                byte data[] = m_rs.getRecord(id);
                DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
                din.readUTF();
                ret = din.readInt();
                din.close();
            }
        }
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
        M_closeDB();
        return ret;
    }
    
    /**
     * Falls back to 0 when nothing can be read.
     */
    public int getInt(String key, int id){
        return getDefaultInt(key, 0, id);
    }
    
    /**
     * Deletes only when the store holds records; errors such as an unknown id are printed and
     * ignored.
     */
    public void remove(int id)
    {
    	M_openDB();
        if (m_rs == null) 
        {
            throw new NullPointerException();
        }
        try{
            int size = m_rs.getNumRecords();
            if (size > 0){
                m_rs.deleteRecord(id);
            }
        }catch (Exception e) {
        	e.printStackTrace();
        }
        M_closeDB();
    }
    
    public void removeAll()
    {
    	M_openDB();
        if (m_rs == null){
            throw new NullPointerException();
        }
        try{
            // Deletes the whole store by name, not just its records.
            RecordStore.deleteRecordStore(m_dbName);
        }catch (Exception e){
        	e.printStackTrace();
        }
        M_closeDB();
    }
    
    /**
     * Reads the leading UTF key of rec and compares it with the key from the latest put or get;
     * with no such key, or with bytes that cannot be decoded, the result is false.
     */
    public boolean matches(byte[] rec){
        boolean ret = false;
        if (m_search != null){
            try{
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rec));
                String key = in.readUTF();
                ret = m_search.equals(key);
                in.close();
            }catch (Exception ex){
                System.err.println(ex);
            }
        }
        return ret;
    }
}
