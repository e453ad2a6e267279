/*
 * Reads a four-byte fetch reply field: one end-of-fetch byte, then three filler bytes that are
 * read only to advance the stream.
 */
package jdbc.unify.sqlbase;

public class SqlbaseMessageRowFlag implements SqlbaseMessageReadable
{   
	//  input MLI-Header
	//  MRF-Message-Header 	   
	byte mrfeof;
	byte mrffil[] = new byte[3];	
	public void readThis(SqlbaseMessageInputStream mis)
		throws SqlbaseException
	{ 
	  mrfeof = mis.readByte();
	  mis.readBytes(mrffil,mrffil.length);
	}
	public byte getEndOfFetch()
	{
		return mrfeof;
	}
}
