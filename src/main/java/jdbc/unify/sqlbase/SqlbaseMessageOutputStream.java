package jdbc.unify.sqlbase;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds one outgoing message in memory. Endian 0 writes multi-byte values little-endian, and any
 * other value writes big-endian.
 */
public class SqlbaseMessageOutputStream {

    private DataOutputStream           os  = null;
    private SqlbaseByteArrayOutputStream  bos = null;

    private int endian;

    public SqlbaseMessageOutputStream(int endian) {
        this.endian = endian;
        bos = new SqlbaseByteArrayOutputStream(1024);
        os  = new DataOutputStream(bos);
    }

    /**
     * The endian field stays 0, so output is little-endian until setEndianness is called.
     */
    public SqlbaseMessageOutputStream() {
        bos = new SqlbaseByteArrayOutputStream(1024);
        os  = new DataOutputStream(bos);
    }

	public void setEndianness(int endian) {
		this.endian=endian;
	}

	/**
	 * Empties the buffer, and the next write lands at offset 0.
	 */
	public void reset()  { bos.reset(); }

    public void writeShort(short v) throws IOException {
        if (endian == 0) {
            // Low byte first. For example, 0x1234 goes out as 0x34 0x12.
            os.writeByte((v >>>  0)&0xFF);        
            os.writeByte((v >>>  8)&0xFF);        
        } else {
            os.writeShort(v);
        }
    }

    public void writeInt(int v) throws IOException {
        if (endian == 0) {
            os.writeByte((v >>>  0)&0xFF);
            os.writeByte((v >>>  8)&0xFF);
            os.writeByte((v >>> 16)&0xFF);
            os.writeByte((v >>> 24)&0xFF);
        } else {
            os.writeInt(v);
        }
    }

    public void writeByte(int v) throws IOException {
        os.writeByte((v >>> 0) & 0xFF);
    }

    /**
     * Writes the first size bytes. A size larger than the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private void writeByte(byte[] byteArray, int size) throws IOException {
		for (int i=0; i<size; i++) { 
			writeByte(byteArray[i]);
		}
	}

	public void writeBytes(byte[] byteArray) throws IOException {
		writeByte(byteArray, byteArray.length);
	}

	public void writeBytes(byte[] byteArray,int bufSize) throws IOException {
		writeByte(byteArray, bufSize);
	}

	public void writeBytes(InputStream bindLVC, int bufSize) throws IOException {
		byte[] buf = new byte[bufSize];				
		bindLVC.readNBytes(buf,0,bufSize);  
		os.write     (buf,0,bufSize);	
		buf=null;
	}

    /**
     * A null or empty string writes nothing. No length prefix is written, so the byte count must
     * be carried elsewhere in the message.
     */
    public void writeString(String str) throws SqlbaseException {
		try {
            if ((str != null) && (str.length() > 0)) {
		//
		// The SQL/Base MLI always takes the passed string and
		// represents it as UTF-8.  Whilst the string is still
		// in it's UniCode form, we therefore take the
		// string and do as follows:-
		//
		//	1) Do assume that we have a Java string which is
		//	   made up of UniCode characters;
		//	2) Extract the UniCode characters using the
		//	   specific code-page byte representation;
		//	3) Use this byte array to re-initialize the
		//	   string as a UniCode representation;
		//	4) Get the UTF-8 byte array from the string.

				byte b[] = str.getBytes(SqlbaseDriver.CharacterSet);
				// The round trip through the driver's character set replaces characters that set
				// cannot represent before UTF-8 encoding.
				str = new String(b,SqlbaseDriver.CharacterSet);
				b = str.getBytes("UTF-8");
				writeBytes(b,b.length);
				}
        	}
		catch (java.io.IOException e) {
			throw new SqlbaseException("writeString(): "+e.toString());
      		}
		}

    public void writeObject(SqlbaseMessageWritable obj) 
		throws SqlbaseException 
        {
        if (obj != null) 
			{
            obj.writeThis(this);
			}
        }

    /**
     * Sends everything buffered as one message. Bytes 0..1 must be the header's length
     * placeholder.
     */
    public void sendToServer(DataOutputStream dout) throws SqlbaseException {
		try {
    		os.flush();

		// calculate the message length and reset first element
			int len = bos.size()-2;
			// The length goes out low byte first whatever the endian setting is: 32 becomes 0x20
			// 0x00.
			bos.SetAt(0,(byte)((len >>> 0) & 0xFF));
			bos.SetAt(1,(byte)((len >>> 8) & 0xFF));
            bos.writeTo(dout);
            dout.flush();
        } catch (IOException e) {
			throw new SqlbaseException("sendToServer(): "+e.toString());
		}
    }

    public int size() {
        return bos.size();
    }

    /**
     * Flushes first so every written byte appears in the copy that is logged.
     */
    private byte[] getBytes() throws IOException {
        os.flush();
		byte buf[] = bos.toByteArray();		
        SqlbaseDebug.dumpToLog("MLI output message",buf);
        return buf;
		}

	/**
	 * Writes sample values in both byte orders and logs each buffer at trace level 2.
	 */
	public static void main(String argv[]) {
        int t = -231704428;
        short s = -26606;
        byte  b = -1;
        SqlbaseDebug.setTraceLevel(2);
        try {
            SqlbaseMessageOutputStream mos;
        
            mos = new SqlbaseMessageOutputStream(0);
            mos.writeShort(s);
            mos.writeInt(t);
            mos.writeInt(t);
            mos.writeShort(s);
            mos.writeInt(t);
            mos.writeShort(s);
            mos.writeByte(b);
            byte[] buf = mos.getBytes();
            mos = new SqlbaseMessageOutputStream(1);
            mos.writeShort(s);
            mos.writeInt(t);
            mos.writeByte(b);
            buf = mos.getBytes();
        } catch (Exception e) {
            System.out.println("SqlbaseMessageWriter: "+e);
        }
	}

}
