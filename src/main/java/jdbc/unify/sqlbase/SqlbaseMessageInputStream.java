/*
 * Reads the fields of one received message held in a byte array. The endian value given at
 * construction decides whether multi-byte values are swapped: 0 treats the message as
 * little-endian, and any other value keeps the big-endian order DataInputStream uses. Message
 * objects consume their fields through readObject, which hands this stream to their readThis. Read
 * failures and running past the end surface as SqlbaseException.
 */
package jdbc.unify.sqlbase;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class SqlbaseMessageInputStream {

    private DataInputStream is = null;
    private ByteArrayInputStream bis;

    private byte[]  msg;
    private int     endian;

    public SqlbaseMessageInputStream(byte[] msg, int endian) throws SqlbaseException
		{
		this.endian = endian;
		this.msg    = msg;
		bis = new ByteArrayInputStream(msg);
		is = new DataInputStream(bis);
        try {
            SqlbaseDebug.dumpToLog("MLI Input Message",msg);
        } catch (IOException ie) {
            throw new SqlbaseException(ie.toString());
        }
	}

    /**
     * Bytes consumed so far, found as total length minus what remains: a 20-byte message with 16
     * left gives 4.
     */
    public int getPosition() {
        return msg.length-available();
    }

    public int available(){
        return bis.available();
    }

    public byte readByte() throws SqlbaseException
		{
		try 
			{
		    return is.readByte();
			} 
		catch (IOException ie) 
			{
            throw new SqlbaseException(ie.toString());
			}
		}

    public void skipBytes(int bytecnt) throws SqlbaseException
		{
		try 
			{
            // The bound check makes a short message fail instead of skipping fewer bytes than
            // asked.
            if (bytecnt > available()) {
                throw new SqlbaseException("overflow");
            }
            is.skipBytes(bytecnt);
			} 
		catch (IOException ie) 
			{
            throw new SqlbaseException(ie.toString());
			}
		}

    public void readBytes(byte[] buf, int len) throws SqlbaseException
		{
		try 
			{
			int i;
            // Fills buf from index 0, so buf must hold at least len bytes; running out of data
            // part-way throws, with the earlier bytes already stored.
            for (i=0; i<len; i++) {
		        buf[i]=is.readByte();
            }
			} 
		catch (IOException ie) 
			{
            throw new SqlbaseException(ie.toString());
			}
		}
 
    public void readObject(SqlbaseMessageReadable obj) throws SqlbaseException 
		{
        if (obj != null) 
			{
            obj.readThis(this);
			}
		}

    public short readUnsignedShort() throws SqlbaseException 
		{
        short s;
		try 
			{
            s = is.readShort();
		} 
		catch (IOException ie) 
			{
			throw new SqlbaseException(ie.toString());
			}
	    if (endian == 0) 
			{
			// Swaps the two bytes: input 0x34 0x12 is read big-endian as 0x3412 and becomes
			// 0x1234.
			s = (short)(((s & 0xFF) << 8) | ((s & 0xFF00)>>>8));
			}
		// The mask and cast change nothing, so values of 0x8000 and up are returned negative.
		return((short)(s & 0x0000FFFF));
		}

    public short readShort() throws SqlbaseException 
		{
		short s = readUnsignedShort();
		// Rejects values with the top bit set, so callers only get 0 to 32767.
		if (s < 0) 
			{
            throw new SqlbaseException("short field is negative (" 
                                     +s+")");
			}			
		return (s);
		}			

    public int readUnsignedInt() throws SqlbaseException 
		{
        int i;
		try 
			{
            i = is.readInt();
		} 
		catch (IOException ie) 
			{
			throw new SqlbaseException(ie.toString());
			}
	    if (endian == 0) 
			{
			// Reverses all four bytes: input 01 00 00 00 is read as 0x01000000 and becomes 1.
			i = ((i & 0xFF) << 24
			    |(i & 0xFF00)     <<  8 
			    |(i & 0xFF0000)   >>  8 
			    |(i & 0xFF000000) >>> 24);
			}
		return(i & 0xFFFFFFFF);
        }

    public int readInt() throws SqlbaseException 
		{
		int s = readUnsignedInt();
		if (s < 0) 
			{
            throw new SqlbaseException("int field is negative (" 
                                     +s+")");
			}			
		return (s);
		}			

    }
