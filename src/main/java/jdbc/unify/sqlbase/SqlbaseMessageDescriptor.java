/*
 * Reads the four-byte descriptor of an incoming message: a two-byte message type in the input
 * stream's byte order, then a two-byte filler that is read and discarded so the stream lands on
 * the next field.
 */
package jdbc.unify.sqlbase;

public class SqlbaseMessageDescriptor implements SqlbaseMessageReadable
{	//	input MLI-Header 
	short msdtyp;
	byte[] msdfil = null;
	public SqlbaseMessageDescriptor()
	{
		msdfil = new byte[2]; 
	}
	public void readThis(SqlbaseMessageInputStream mis) 
		throws SqlbaseException 
	{
		msdtyp = mis.readUnsignedShort();
		mis.readUnsignedShort(); // filler
	}
    
	public short getUnsignedMessageType()
	{
		return(short)(msdtyp & 0xFFFF);
	}	
}
