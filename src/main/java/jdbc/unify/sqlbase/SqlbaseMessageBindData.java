/*
 * One bound parameter's descriptor: data type, length, flag and character set. The implementation
 * writes it to an output stream.
 */
package jdbc.unify.sqlbase;

public interface SqlbaseMessageBindData extends SqlbaseMessageWritable {
  public abstract void setTypeOfData(byte pdt);

  public abstract byte getTypeOfData()  ;

  public abstract void setUnsignedLengthOfData(short len);

  public abstract short getUnsignedLengthOfData() ;

  public abstract void setUnsignedFlag(byte flag);

  public abstract void setBindDataCharacterset(short characterset);
  
  public abstract short getBindDataCharacterset();

  public abstract void writeThis(SqlbaseMessageOutputStream mos);
}
