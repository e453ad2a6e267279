/*
 * Holds one bind-data descriptor and serializes it as eight bytes: a 2-byte length, a 1-byte data
 * type, a 1-byte flag, a 2-byte character-set value and two zero filler bytes. Callers fill the
 * fields through the setters, then writeThis appends them to a SqlbaseMessageOutputStream, whose
 * endian setting decides the byte order of the two shorts.
 */
package jdbc.unify.sqlbase;

import java.io.IOException;

public class SqlbaseMessageBindDataMLI8  
                       implements SqlbaseMessageBindData {
	short  mbdlen;   // actual len (unsigned)
	byte   mbdpdt;   // PDT
	byte   mbdflg;   // extra bit(s) saved
	short    mbdchs;   // Actual Characterset Value
	byte[] mbdfil;   
	
	public SqlbaseMessageBindDataMLI8() {
        mbdlen = 0;
        mbdpdt = 0;
        mbdflg = 0;
        mbdchs = 0;
        mbdfil = new byte[2];      mbdfil[0]=0;     mbdfil[1]=0;
    }
	
    public void setTypeOfData(byte pdt) {
        mbdpdt = pdt;
    }

	public byte getTypeOfData() {
        return(mbdpdt);
    }
	  
	public void setUnsignedLengthOfData(short len) {
        mbdlen = len;
    }

	/**
	 * Masking and casting back to short leaves the value unchanged, so lengths above 32767 come
	 * back negative: 40000 is stored as -25536 and returned as -25536, and callers recover 40000
	 * with & 0xFFFF.
	 */
	public short getUnsignedLengthOfData() {
        return (short)(mbdlen & 0xFFFF);
    }

	public void setUnsignedFlag(byte flag) {
        mbdflg = flag;
    }
    
    public void setBindDataCharacterset(short characterset) {
    	mbdchs = characterset;
    }

	public short getBindDataCharacterset() {
		return (mbdchs);
	}

	public void writeThis(SqlbaseMessageOutputStream mos)
			throws SqlbaseException {
		try
			{
			mos.writeShort(mbdlen); // IMPT: use writeShort
			mos.writeByte(mbdpdt);
			mos.writeByte(mbdflg);
			mos.writeShort(mbdchs); // IMPT: use writeShort 
			mos.writeBytes(mbdfil);
			}
		catch (IOException ie) 
			{
			throw new SqlbaseException("SqlbaseMessageBindName.writeThis(): "
                                 +ie.toString());
			}
	}
    
	public void DisplayFields()
	{
		System.out.println("mbdlen : "+mbdlen);
		System.out.println("mbdpdt : "+mbdpdt);
		System.out.println("mbdflg : "+mbdflg);
		return;
	}
    

}
