/*
 * Converts two- and four-byte integers between Java values and a byte array at a given offset, in
 * either byte order. Reads rebuild the value one byte at a time. Writes store the bytes and return
 * the offset just past them, so calls can be chained to fill a buffer field by field. The signed
 * readers reject a negative top byte rather than return a negative number.
 */
package jdbc.unify.sqlbase;

public class SqlbaseMessage {

  /**
   * An endian argument of 0 means little-endian; every other value is read and written as
   * big-endian.
   */
  private static final int LITTLE_END = 0;

  public SqlbaseMessage() {
  }

  public short readUnsignedShort(byte cbuf[], int ofs, int endian) {
    byte msb, lsb;
    short s;

    if( endian == LITTLE_END){
      lsb = cbuf[ofs+0];
      msb = cbuf[ofs+1];
    } else {
      msb = cbuf[ofs+0];
      lsb = cbuf[ofs+1];
    }

    s = (short)(msb << 8);
    // A negative low byte is added back as its low seven bits plus 0x80, which equals its unsigned
    // value; for example msb 0x12 and lsb 0x34 give 0x1234, that is 4660.
    if( lsb < 0) { lsb &= 0x7f; s += 0x80; }
    s += (short)lsb;
    return s;
  }

  public short readShort(byte cbuf[], int ofs, int endian)
    throws SqlbaseException
  {
    byte msb, lsb;
    short s;

    if( endian == LITTLE_END){
      lsb = cbuf[ofs+0];
      msb = cbuf[ofs+1];
    } else {
      msb = cbuf[ofs+0];
      lsb = cbuf[ofs+1];
    }
    // Because of this check, readShort returns only values from 0 through 32767.
    if( msb < 0) throw new SqlbaseException("msb of a short field is negative ("+msb+")");
    
    s = (short)(msb << 8);
    if( lsb < 0) { lsb &= 0x7f; s += 0x80; }
    s += (short)lsb;
    return s;
  }

public int readUnsignedInt(byte cbuf[], int ofs, int endian) {
    byte msb,mmsb,mlsb,lsb;
    int s;
    if (endian == LITTLE_END) {
    lsb = cbuf[ofs+0];
	mlsb = cbuf[ofs+1];
	mmsb = cbuf[ofs+2];
	msb = cbuf[ofs+3];

    }
    else {
    msb = cbuf[ofs+0];
	mmsb = cbuf[ofs+1];
	mlsb = cbuf[ofs+2];
	lsb = cbuf[ofs+3];
    }
	
    s = (msb << 24);
    // Each lower byte is added unsigned with the same split into bit seven and the rest;
    // big-endian bytes 00 01 00 02 give 65538.
    if( mmsb < 0) { mmsb &=0x7f; s += 0x800000 ;}
    s += mmsb << 16;
    if( mlsb < 0) { mlsb &= 0x7f; s += 0x8000; }
    s += (int)mlsb << 8;
    if( lsb < 0) { lsb &= 0x7f; s += 0x80; }
    s += (int)lsb;
    return s;
  }
  
  public int readInt(byte cbuf[], int ofs, int endian)
    throws SqlbaseException
  {
    byte msb,mmsb,mlsb,lsb;
    int s;
	if (endian == LITTLE_END) {
	lsb = cbuf[ofs+0];
	mlsb = cbuf[ofs+1];
	mmsb = cbuf[ofs+2];
	msb = cbuf[ofs+3];
	}
	else {
	msb = cbuf[ofs+0];
	mmsb = cbuf[ofs+1];
	mlsb = cbuf[ofs+2];
	lsb = cbuf[ofs+3];
	}
    if( msb < 0) throw new SqlbaseException("msb of an int field is negative ("+msb+")");
    s = (msb << 24);
    if( mmsb < 0) { mmsb &=0x7f; s += 0x800000 ;}
    s += mmsb << 16;
    if( mlsb < 0) { mlsb &= 0x7f; s += 0x8000; }
    s += (int)mlsb << 8;
    if( lsb < 0) { lsb &= 0x7f; s += 0x80; }    
    s += (int)lsb;
	
    return s;
  }
  /**
   * Here lsb and msb hold positions in the array, not byte values; the low byte of v lands at ofs
   * in little-endian and at ofs+1 in big-endian.
   */
  public int writeShort(short v, byte[] cbuf, int ofs, int endian) {
    byte lsb,msb;

    if( endian == LITTLE_END){
      lsb = 0;
      msb = 1;
    } else {
      lsb = 1;
      msb = 0;
    }
    cbuf[ofs+lsb] = (byte)((v >>> 0) & 0xff);
    cbuf[ofs+msb] = (byte)((v >>> 8) & 0xff);

    // Returns ofs+2 so the next field can be written directly after this one.
    ofs += 2;
    return ofs;
  }

  public int writeInt(int v, byte[] cbuf, int ofs, int endian) {
    byte lsb, mlsb,mmsb,msb;

   if( endian == LITTLE_END){
      lsb = 0;
      mlsb = 1;
      mmsb = 2;
      msb = 3;
    } else {
      lsb = 3;
      mlsb = 2;
      mmsb = 1;
      msb = 0;
    }

    cbuf[ofs+lsb] = (byte)((v >>>  0) & 0xff);
    cbuf[ofs+mlsb] = (byte)((v >>>  8) & 0xff);
	cbuf[ofs+mmsb] = (byte)((v >>>  16) & 0xff);
	cbuf[ofs+msb] = (byte)((v >>>  24) & 0xff);

    ofs += 4;
    return ofs;
  }

  public int writeByte(int v, byte[] cbuf, int ofs) {

    cbuf[ofs+0] = (byte)((v >>>  0) & 0xff);

    ofs++;
    return ofs;
  }

  /**
   * Prints a short and an int decoded little-endian from the same four bytes, the short taken from
   * the first two.
   */
  public static void main(String[] argv) {
    SqlbaseMessage sb = new SqlbaseMessage();
    byte[] t = new byte[4];
    t[0] = (byte)0xb8;
    t[1] = (byte)0x01;
    t[2] = (byte)0x5e;
    t[3] = (byte)0x63;
    try {
      short s = sb.readShort(t, 0, LITTLE_END);
      System.out.println("s = " + s);
      int i = sb.readInt(t, 0, LITTLE_END);
      System.out.println("i = " + i);
    } catch (SqlbaseException e) {
      System.out.println("SqlbaseMessage: "+e);
    }
  }
}
