/*
 * Prints a byte range to standard output as a hex dump, sixteen bytes per row labelled R0, R1 and
 * so on, with a dash before the ninth byte and the raw characters quoted at the end of the row.
 * Display walks the full rows first, then one tail row that pads missing positions with three
 * spaces. toHexString splits a byte into two nibbles and toHexDigit maps each nibble to a
 * character.
 */
package jdbc.unify.sqlbase;

public class SqlbaseMessageDump 
{

	public static void Display(byte[] byteBuf, int offset, int size)
	{
		char r;
		byte b;
		int i,j,k;
		for(i=0; i < size/16 && i < size;i++)
		{
			System.out.print("R"+i+":\t");
			for(j=0; j<16 && i*16+j < size;j++)
			{
				if(j==8)
				   System.out.print("- ");
				b = byteBuf[offset+i*16+j];
				// The 0xF0 test keeps negative bytes out of this branch; bytes 0 to 9 print as 0
				// plus the digit, so 7 prints 07, the same as its hex form.
				if((b<10)&&((b&0xF0)==0)) 
				{
					System.out.print("0");
					System.out.print((int)b); 
					System.out.print(" ");
				}
				else
				{
					System.out.print(toHexString(b));
					System.out.print(" ");
				} 				     
			}
			System.out.print("\t\"");
			for(j=0; j<16;j++)
			{
				 r = (char) byteBuf[offset+i*16+j];                   		               
			     // Line breaks are replaced by character 1 so the quoted text stays on one row.
			     if( r == '\n' || r == '\r' )
			     {
			     	r = 1;     	
			     }
			     System.out.print(r);   
			}
			System.out.print("\"");
			System.out.println(""); 
		}
		// This tail row is printed even when size is a multiple of 16, in which case every
		// position is padding.
		System.out.print("R"+(size/16)+":\t");
		for(k=0; k<16; k++)
		{
			if(size/16*16+k  >= size)
			   System.out.print("   ");
			else
			{
				if(k==8)
				   System.out.print("- ");
				b = byteBuf[offset+size/16*16+k];
				if((b<10)&&((b&0xF0)==0)) 
				{
					System.out.print("0");
					System.out.print((int)b); 
					System.out.print(" ");
				}
				else
				{
					System.out.print(toHexString(b));
					System.out.print(" ");
				} 
			}		     
		}
		System.out.print("\t\"");
		for(k=0; k<16 && size/16*16+k < size; k++)
		{
		     r = (char) byteBuf[offset+size/16*16+k];                   		               
		     if( r == '\n' || r == '\r' )
		     {
		     	r = 1;     	
		     }
		     System.out.print(r);     
		}
		System.out.print("\"");
		System.out.println(""); 
	}
	public static char toHexDigit(byte b)
	{
		char r;
		switch(b)
		{
			case 10: r='A';   break;          
			case 11: r='B';   break;          
			case 12: r='C';   break;          
			case 13: r='D';   break;          
			case 14: r='E';   break;          
			case 15: r='F';   break;          
			default:  
				if(b == 0) 
					r='0';
				else
					r=(char)('0'+b);      
		}
		return r;
	}
	public static String toHexString(byte b) 
	{
		// The int shift plus the 0xF mask gives the high nibble for negative bytes too: for -1
		// (0xFF) both nibbles are 15, so the result is FF.
		byte d1 = (byte) ((b>>>4)&0xF);
		byte d2 = (byte) (b&0xF);
		StringBuffer sb = new StringBuffer();
		sb.append(toHexDigit(d1));
		sb.append(toHexDigit(d2));
		return sb.toString();		            
	}        
}
