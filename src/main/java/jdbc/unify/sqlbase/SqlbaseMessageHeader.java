/*
 * Builds the fixed eight-byte header that begins an outgoing message, after a two-byte length
 * slot. Callers set cursor, checksum, function code, session and flags, then writeThis resets the
 * output stream and writes the slot and the header, so it has to be the first object written for a
 * message. sendToServer later overwrites the slot with the count of bytes that follow it.
 */
package jdbc.unify.sqlbase;

import java.io.IOException;

public class SqlbaseMessageHeader implements SqlbaseMessageWritable 
{
    /**
    *  Message Header (written after the 2-byte message length)
    *  |--------------------------------------------------------------------------|
    *  |  0..1   2 bytes  MHDCUR : Cursor.                                        |
    *  |  2..3   2 bytes  MHDSUM : Message Checksum.                              |
    *  |  4      1 byte   MHDFCD : Function Code.                                 |
    *  |  5      1 byte   MHDFIL : Filler/Padding.                                |
    *  |  6      1 byte   MHDSNM : Server Session Number.                         |
    *  |  7      1 byte   MHDFLG : Message Header Flags.                          |
    *  |--------------------------------------------------------------------------|
    */ 
	short   mhdcur; 
	short   mhdsum; 
	byte    mhdfcd; 
	byte    mhdfil = 0;
	byte    mhdsnm; 
	byte    mhdflg;
    
	public SqlbaseMessageHeader() 
	{
		clrCursor();
		clrCheckSum();
		clrFuncCode();
		clrSession();
		clrFlag();
	}
	public void clrFlag() 
	{
		mhdflg = 0;
	}
	/**
	 * Flags accumulate by OR: setFlag(0x01) then setFlag(0x04) leaves 0x05, and only clrFlag
	 * removes bits.
	 */
	public void setFlag(byte flagBit) 
	{
		this.mhdflg |= flagBit;
	}
    public byte getFlag() 
	{
		return this.mhdflg;
	}
	public void clrSession()	
	{
		mhdsnm = 0;
	}
	public void setSession(byte snm)
	{
		mhdsnm = snm;
	}
	public byte getSession()
	{
		return mhdsnm;
	}
	public void clrFuncCode() 
	{
		mhdfcd = 0;
	}
	public void setFuncCode(byte fcd) 
	{
		mhdfcd = fcd;
	}
	public byte getFuncCode() 
	{
		return mhdfcd;
	}
	public void clrCheckSum() 
	{
		mhdsum = 0;
	}
	public void setCheckSum(short sum) 
	{
		mhdsum = sum;
	}
	public short getCheckSum()
	{
		return mhdsum;
	}
	public void clrCursor() 
	{
		mhdcur = 0;
	}
	public void setCursor(short cur) 
	{
		mhdcur = cur;
	}
	public short getCursor()
	{
		return mhdcur;
	}	 
	public void writeThis(SqlbaseMessageOutputStream mos)
		throws SqlbaseException 
	{
     	try 
    	{
    		// Reset discards anything already buffered, so objects written before the header are
    		// lost.
    		mos.reset();
    		// Zero placeholder for the message length; sendToServer replaces it with size minus 2,
    		// low byte first, which would be 8 if only this header were sent.
    		mos.writeShort((short)0);
    		mos.writeShort(mhdcur);
    		mos.writeShort(mhdsum);
    		mos.writeByte(mhdfcd);
    		// mhdfil is never changed in this class, so this byte is always 0.
    		mos.writeByte(mhdfil);
    		mos.writeByte(mhdsnm);
    		mos.writeByte(mhdflg); 
    	} 
    	catch (IOException ie) 
		{
    		throw new SqlbaseException("SqlbaseMessageHeader.flat(): " 
                                         +ie.toString());
    	}
    }
}
