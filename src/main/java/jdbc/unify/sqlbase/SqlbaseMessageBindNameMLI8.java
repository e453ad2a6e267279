/*
 * Bind-name entry for protocol versions above 6 and below 0, written as four bytes: the by-number
 * flag, a two-byte length or number in the stream's byte order, and one zero filler byte.
 */
package jdbc.unify.sqlbase;

import java.io.IOException;

public class SqlbaseMessageBindNameMLI8 
                       implements SqlbaseMessageBindName {
	byte  mbnnum;   // numbered indicator
	short mbnlon;  //length  signed short
	byte[] mbnfil;
	
	public SqlbaseMessageBindNameMLI8() {
        mbnnum = 0;
        mbnlon = 0; 
        mbnfil = new byte[1];
        mbnfil[0]=0;
    }
	
	private void initMessageBindData() {
        mbnfil = new byte[1];
    }
    
	public void setBindByNumberFlag(byte num) {
		mbnnum = num;
	}

	public byte getBindByNumberFlag() {
		return mbnnum;
	}

	public void setUnsignedLengthOrNumber(short lon) {
		mbnlon = lon;
	}

	public short getUnsignedLengthOrNumber() {
		// The mask and cast leave the short as stored, so values above 32767 come back negative;
		// use & 0xFFFF for the unsigned value.
		return (short)(mbnlon & 0xFFFF);
	}

	public void writeThis(SqlbaseMessageOutputStream mos)
			throws SqlbaseException {
		try
			{
			mos.writeByte(mbnnum);
			// writeShort applies the stream's endianness; with endian 0 the low byte goes first.
			mos.writeShort(mbnlon);
			mos.writeBytes(mbnfil);
			}
		catch (IOException ie) 
			{
			throw new SqlbaseException("SqlbaseMessageBindName.writeThis(): "
                                 +ie.toString());
			}
	}
    
	public void DisplayFields()
	{
		System.out.println("mbnnum : "+mbnnum);
		System.out.println("mbnlon : "+mbnlon);
		return;
	}
    

}
