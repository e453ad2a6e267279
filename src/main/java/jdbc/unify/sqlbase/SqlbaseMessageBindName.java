/*
 * Contract for a bind-name entry: a bind-by-number flag plus a length or number, written into an
 * outgoing message by writeThis.
 */
package jdbc.unify.sqlbase;

public interface SqlbaseMessageBindName 
                extends SqlbaseMessageWritable {
	void setBindByNumberFlag(byte num);
	byte getBindByNumberFlag();
	void setUnsignedLengthOrNumber(short lon);  //Unsigned number
	short getUnsignedLengthOrNumber();
	void writeThis(SqlbaseMessageOutputStream mos);
}
