package jdbc.unify.sqlbase;

import java.io.IOException;

/**
 * A fixed 24-byte parameter block, followed by the command name and then the text, each as UTF-8
 * with no separator. Only the two length fields mark where the name ends.
 */
public class SqlbaseMessageStore implements SqlbaseMessageWritable
{

    /** MESSAGE
     *  Store command parameters, followed by the command name and text.
     */    
	private short stocnl;		// 0..1     size of command Name
	private short stoctl;		// 2..3		Command Text Length
	private byte[] stofl2 = new byte[8]; // 4..11    Filler[8]
	private byte stofl1 = 0;	// 12       Permanent Flag
	/**
	 * Defaults to 'N'. No setter changes it.
	 */
	private byte stosys = (byte)'N';		//    13       System Specific 
	private byte[] stofil = new byte[10];// 14..23    Filler[10] 
	private String cmdName;     
	private String cmdText;     

	public SqlbaseMessageStore() 
	{
		for (int i=0; i<8; i++)
			stofl2[i] = 0x00;
		for (int i=0; i<10; i++)
			stofil[i] = 0x00;
	}
	public void setStoreCommand(String cmdname, String cmdtext)  
	{
		cmdName = cmdname;
		cmdText = cmdtext;
		// Lengths are counted in the UTF-8 bytes that writeString sends. A null name or text throws
		// NullPointerException here.
		stocnl = (short)cmdname.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
		stoctl = (short)cmdtext.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
	}

	/**
	 * Must be called after setStoreCommand, or both lengths are 0 and nothing follows the block.
	 */
	public void writeThis(SqlbaseMessageOutputStream mos)   
		throws SqlbaseException 
	{
     	try 
    	{
		    mos.writeShort(stocnl);
		    mos.writeShort(stoctl);
		    mos.writeBytes(stofl2);
		    mos.writeByte(stofl1);
		    mos.writeByte(stosys);
		    mos.writeBytes(stofil);
		    mos.writeString(cmdName);
            mos.writeString(cmdText);
		} 
    	catch (IOException ie) 
		{
    			throw new SqlbaseException("SqlbaseMessageHeader.flat(): " 
                                         +ie.toString());
    	}		
	}
}
