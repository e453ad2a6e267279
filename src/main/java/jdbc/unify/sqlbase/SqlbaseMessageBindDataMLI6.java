/*
 * Holds a bind descriptor as four single bytes, type, length, flag and filler, which writeThis
 * sends in that order.
 */
package jdbc.unify.sqlbase;

import java.io.IOException;

public class SqlbaseMessageBindDataMLI6 implements SqlbaseMessageBindData {
  byte mbdpdt = 0;
  byte mbdlen = 0;
  byte mbdflg = 0;
  byte mbdfil = 0;

  public void setTypeOfData(byte pdt) {
  
    mbdpdt = pdt;
  }

  public byte getTypeOfData() {
    return mbdpdt;
  }

  public void setUnsignedLengthOfData(short len) {
  
    // Only the low eight bits are kept, so a length of 300 is stored as 44 and
    // getUnsignedLengthOfData returns 44.
    mbdlen = (byte)len;
  }

  public short getUnsignedLengthOfData() {
    return (short)(mbdlen & 0xff);
  }

  public void setUnsignedFlag(byte flag) {
    mbdflg = flag;
  }

  /**
   * This layout carries no character set: the setter stores nothing and the getter returns 0.
   */
  public void setBindDataCharacterset(short characterset){
  
    return ;
  }

  public short getBindDataCharacterset() {
    return 0;
  }  

  public void writeThis(SqlbaseMessageOutputStream mos)
    throws SqlbaseException
  {
    try {
      mos.writeByte(mbdpdt);
      mos.writeByte(mbdlen);
      mos.writeByte(mbdflg);
      mos.writeByte(mbdfil);
    } catch (IOException ie) {
      throw new SqlbaseException("SqlbaseMessageBindName.writeThis(): " + ie.toString() );
    }
  }

  /**
   * Prints type, length and flag to standard output as signed byte values; the filler is not
   * printed.
   */
  public void DisplayFields() {
  System.out.println("mbdpdt : " + mbdpdt);
  System.out.println("mbdlen : " + mbdlen);
  System.out.println("mbdflg : " + mbdflg);
  }

}
