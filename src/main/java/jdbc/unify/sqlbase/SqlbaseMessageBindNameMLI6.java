/*
 * Bind-name entry for protocol versions up to 6, written as four bytes: the by-number flag, a
 * one-byte length or number, then filler bytes 0 and 1.
 */
package jdbc.unify.sqlbase;

import java.io.IOException;

public class SqlbaseMessageBindNameMLI6 
                       implements SqlbaseMessageBindName {
	byte mbnnum;   // numbered indicator
	byte mbnlon;  //length  signed byte
	byte[] mbnfil;
	
	public SqlbaseMessageBindNameMLI6() {
        mbnnum  = 0;
        mbnlon  = 0;
        mbnfil  = new byte[2];
        mbnfil[0]=0;
        mbnfil[1]=1;
    }
	
	private void initMessageBindData() {
        mbnfil = new byte[2];
    }
    
	public void setBindByNumberFlag(byte num) {
		mbnnum = num;
	}

	public byte getBindByNumberFlag() {
		return mbnnum;
	}

	public void setUnsignedLengthOrNumber(short lon) {
		// Only the low 8 bits are kept: 200 is stored as -56 and read back as 200 by the getter,
		// while 300 becomes 44.
		mbnlon = (byte)lon;
	}

	public short getUnsignedLengthOrNumber() {
		// The 0x00FF mask undoes sign extension, so the result is always 0 to 255.
		return (short)(mbnlon & 0x00FF);
	}

	public void writeThis(SqlbaseMessageOutputStream mos)
			throws SqlbaseException {
		try
			{
			mos.writeByte(mbnnum);
			mos.writeByte(mbnlon);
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
