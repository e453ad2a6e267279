package jdbc.unify.sqlbase;

import java.io.IOException;
import java.util.Calendar;

// Define Class SqlbaseConnAppMessage to store
// the contents of the first message to be sent to the database.
public class SqlbaseConnAppMessage implements SqlbaseMessageWritable
{
	/**
	 * Fields are declared in a different order from the one on the wire; writeThis alone fixes the
	 * layout. endian is stored here but writeThis does not read it.
	 */
	int endian;
	byte Sqlncp;


	int 	camhig;	// high 32 bits of system timestamp
	int 	camlow;	// low 32 bits of system timestamp
	short	camibl;	// Combined size (bytes) of all input  records
			//  (requester to server)

	short	camobl;	// Combined size (bytes) of all output records
			// (server to requester)

	short 	camcll;
	short[] camfil2;
	short	camnpg;	// number of prepared records
	short	camsiz3;// size (bytes) of this message

	short	camtid;	// task ID
	byte	camiso3;// ISO standard level support (5x backend only)
	byte	camasn;	// application session number

	byte[]	camann;	// Application node number (hash generated)
	byte[]	camcpg;	// Client code page
	byte	camcrc;	// Client read-committed isolation level
	byte	camcst;	// Client session type

	byte	cammod;	// Client mode
	byte	cammdb;	// mode database

	byte[] camcln;	// Client name (13 bytes)
	byte[] camtms;	// Client timestamp
	byte	camdtr3;// OBSOLETE

	short	camcap3;// capability level of Unify client
	byte	camost3;// OS Type indicator

	byte	camfil;	// reserved

	SqlbaseClientCodePage CltCdPg;


	/**
	* Constructor method of Class SqlbaseConnAppMessage.
	* @param clientName	The client name (at most 13 characters are kept).
	* @param hostName	The computer host name.
	* @param endn	The byte order.
	*/
	public SqlbaseConnAppMessage(String clientName, String hostName, int endn)
	{
		endian = endn;
		InitConnAppMsg();
		// InitConnAppMsg must run first because it allocates camcln and camann. At most 13
		// characters are copied, each cast to its low 8 bits. A shorter name leaves the remaining
		// bytes zero.
		for ( int i = 0; i < clientName.length() && i <= 12; i++ )
			camcln[i] = (byte) clientName.charAt( i );
		setAppNodeNumber( hostName );
	}

	/**
	* Set all of the appropriate field values.
	* The client code page is taken from the driver,
	* or a default one is used when none is set.
	*/
	public void InitConnAppMsg()
	{
		camann = new byte[ 6 ];
		camcpg = new byte[ 256 ];
		camcln = new byte[ 13 ];
		camtms = new byte[ 4 ];
		camfil2 = new short[1];

		for ( int i = 0; i < 6; i++ )
			camann[i] = 0;
		for ( int i = 0; i < 256; i++ )
			camcpg[i] = 0;
		for ( int i = 0; i < 13; i++ )
			camcln[i] = 0;
		for ( int i = 0; i < 4; i++ )
			camtms[i] = 0;

		camfil = 0;
		camobl = 1000;
		camibl = 2000;

		camnpg = (short) Sqlncp;

		camhig = 8;
		camlow = 1;

		camcap3  = 5;
		// Must equal the number of bytes writeThis emits, 312; change it whenever a field is added
		// or resized.
		camsiz3  = 312;
		camcll	 = 0;
		camfil2[0] = 0;
		camtid	 = 0;

		cammod	 = 1; // (DB_BACKSRC) back source compatibility mode
		camcrc	 = 1; // isolation level 1
		camdtr3  = 0;

		// The driver's code page is preferred; otherwise a default one supplies the 256 bytes
		// copied below.
		SqlbaseClientCodePage CltCdPg =
						SqlbaseDriver.getCodePage();
		if ( CltCdPg == null )
			// "code page not initialized"
			CltCdPg = new SqlbaseClientCodePage();

		for ( int i = 0; i < 256; i++ )
			camcpg[i] = CltCdPg.readByte( i );

		cammdb	 = 0; // non-nls mode back end
		camiso3  = 3; // not used with 5x back ends
	}

	/**
	 * camtms stays all zero until this is called; the constructor does not call it.
	 */
	public void setCurrentTimeStamp()
	{
		Calendar cal = Calendar.getInstance();

		// HOUR is the 12-hour field, 0 to 11. MILLISECOND runs 0 to 999, so the byte cast keeps
		// only the low 8 bits: 300 becomes 44.
		byte H = (byte) cal.get(Calendar.HOUR);
		byte M = (byte) cal.get(Calendar.MINUTE);
		byte S = (byte) cal.get(Calendar.SECOND);
		byte ML =(byte) cal.get(Calendar.MILLISECOND);

		camtms[ 0 ] = H;
		camtms[ 1 ] = M;
		camtms[ 2 ] = S;
		camtms[ 3 ] = ML;
	}

	public void setSession( byte ses )
	{
		camasn = ses;
	}

	public void setTaskID( short tid )
	{
		camtid = tid;
	}

	public void setInputMessageSize( short nIms )
	{
		camibl = nIms;
	}

	public short getInputMessageSize()
	{
		return camibl;
	}

	public void setOutputMessageSize( short nOms )
	{
		camobl = nOms;
	}

	public short getOutputMessageSize()
	{
		return camobl;
	}

	public void setAppNodeNumber( String sComputerName )
	{
        int ann = syshsh( new StringBuffer(sComputerName),
			  sComputerName.length() );

		// Low byte first. camann[4] and camann[5] stay zero from InitConnAppMsg.
		camann[ 0 ] = (byte) ( ann 	   & 0xFF );
		camann[ 1 ] = (byte) ( ann >>  8 & 0xFF );
		camann[ 2 ] = (byte) ( ann >> 16 & 0xFF );
		camann[ 3 ] = (byte) ( ann >> 24 & 0xFF );
	}

	/**
	 * Packs up to 256 chars into 64 ints, four per int with the first char in the low byte. It
	 * XORs the ints covering the key and negates the result. For "ab", p[0] = 0x6261, one word is
	 * used, and the hash is 0xFFFF9D9F. A keyl above 256 runs past tkey.
	 */
	int syshsh(StringBuffer keyb,int keyl) {
		int hsh = 0;
		char[] tkey = new char[256];
		int[]  p = new int[64];
		int i;
		for (i = 0;i < 256;i++)
			tkey[i] = 0;
		for (i = 0;i < 64;i++)
			p[i] = 0;
		for (i = 0;i < keyl;i++)
			tkey[i] = keyb.charAt (i);
		for (i = 0;i < 64;i++)
			p[i] = (tkey[i * 4 + 0] << 0)
			 + (tkey[i * 4 + 1] << 8)
			 + (tkey[i * 4 + 2] << 16)
			 + (tkey[i * 4 + 3] << 24);

		// Rounds up to whole ints: 5 chars cover 8 positions, so two words are used. The padding
		// positions are zero and do not change the XOR.
		keyl = ((keyl+ 4 - 1) / 4) * 4;
		for (i = 0; i < (keyl / 4);i++)
			hsh ^= p[i];
		hsh *= -1 ;
		return hsh;
	}

	public void setOS( byte OSType )
	{
		camost3 = OSType;
	}

	/**
	 * This order is the wire layout: 8+8+6+1+1+6+256+2+2+13+4+1+2+1+1 = 312 bytes, the value held
	 * in camsiz3. Change both together.
	 */
	public void writeThis( SqlbaseMessageOutputStream mos )
		throws SqlbaseException
	{

		try
		{
			mos.writeInt	( camhig  );
			mos.writeInt	( camlow  );
			mos.writeShort	( camibl  );
			mos.writeShort	( camobl  );
			mos.writeShort	( camcll  );
			mos.writeShort	( camfil2[0] );

			mos.writeShort	( camnpg  );
			mos.writeShort	( camsiz3 );
			mos.writeShort	( camtid  );
			mos.writeByte	( camiso3 );

			mos.writeByte	( camasn  );
			mos.writeBytes	( camann );
			mos.writeBytes	( camcpg );
			mos.writeByte	( camcrc );
			mos.writeByte	( camcst );

			mos.writeByte	( cammod );
			mos.writeByte	( cammdb );
			mos.writeBytes  ( camcln );
			mos.writeBytes	( camtms );
			mos.writeByte	( camdtr3 );

			mos.writeShort	( camcap3 );
			mos.writeByte	( camost3 );
			mos.writeByte	( camfil );
		}
		catch ( IOException ie )
		{
			// Any IOException from the stream is reported as a SqlbaseException carrying its text.
			throw new SqlbaseException ("SqlbaseConnAppMessage.flat(): " +
					ie.toString() );
		}
	}


	public void DisplayFields()
	{
		System.out.println( "camhig : " + camhig );
		System.out.println( "camlow : " + camlow );
		System.out.println( "camibl : " + camibl );
		System.out.println( "camobl : " + camobl );

		System.out.println( "camnpg : " + camnpg );
		System.out.println( "camsiz3 : "+ camsiz3 );

		System.out.println( "camtid : " + camtid );
		System.out.println( "camiso3 : "+ camiso3 );

		System.out.println( "camasn : " + camasn );
		System.out.println( "camcrc : " + camcrc );

		System.out.println( "camcst : " + camcst );
		System.out.println( "cammod : " + cammod );
		System.out.println( "cammdb : " + cammdb );

		StringBuffer sb = new StringBuffer();
		for ( int x = 0; x < 12; x++ )
			sb.append( (char)camcln[x] );

		System.out.println( "camcln : " + sb.toString() );
		System.out.println( "camdtr3 : "+ camdtr3 );
		System.out.println( "camcap3 : "+ camcap3 );
		System.out.println( "camost3 : "+ camost3 );
	}


	public static void main( String argv[] )
	{
		try
		{
			SqlbaseConnAppMessage m =
				new SqlbaseConnAppMessage( "Java32Client", "devhost.example", 0 );

			m.setCurrentTimeStamp();
			m.DisplayFields();
		}
		catch( Exception ex )
		{
			System.out.println(
			"Exception in SqlbaseAppMessage.main():\n" + ex );
		}
	}
}
