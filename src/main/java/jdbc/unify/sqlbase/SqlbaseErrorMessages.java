package jdbc.unify.sqlbase;

import java.sql.SQLWarning;
import java.util.Hashtable;

/**
 * Holds the error code-to-text table, loaded once. run lets the load happen on a separate thread.
 */
public class SqlbaseErrorMessages extends Thread {

	private static Hashtable hTable = null;

	public static Object getLock = new Object();

	public static SQLWarning warning = null;

	public void run() {

		// Quick unlocked check. setUpErrors checks again under its own lock. The class lock is the
		// one setUpErrors takes, so the loader never holds getLock while it waits for it.
		if ( jdbc.unify.sqlbase.SqlbaseErrorMessages.hTable != null )
			return;
		
		synchronized ( jdbc.unify.sqlbase.SqlbaseErrorMessages.class ) {

			setUpErrors();
		}
	}


	public static synchronized void setUpErrors(){

		if ( hTable != null )
			return;
		
		hTable = new Hashtable();

		String text = null;
		String code = null;

		SqlbaseErrorText etxt = new SqlbaseErrorText();

		int count = etxt. ErrorText.length;

		// Entry 0 is skipped. The code is parsed and reprinted, so "00123" is stored under "123",
		// matching String.valueOf(short).
		for (int i = 1; i < count; i ++) {

			text = etxt. ErrorText[ i ];
			// Each entry must start with five digits. A shorter entry makes substring throw, and
			// non-digits make valueOf throw.
			code = text. substring( 0, 5 );
			code = Integer.valueOf( code ).toString();
			hTable.put( code, text );
		}
	}
	

	public static synchronized boolean getWarning(){
		if (hTable == null) {
			
			return false;
		}
		return true;
	}


	public static synchronized String getErrorText( short fcd ){

		// Before the table is loaded, only the code and a pointer text are returned.
		if (hTable == null) {

			return  String.valueOf( fcd ) + errorPleaseSee;
		}

		synchronized ( jdbc.unify.sqlbase.SqlbaseErrorMessages.getLock ) {

			String key = ( String )( hTable.get( String.valueOf( fcd ) ) );

			if ( key == null ) {

				return  "Unknown Error " + fcd + ":" + errorPleaseSee;
			}

			// remove <..> tokens from the message text
			int itkn = key.indexOf( "<" );
			if( itkn != -1 ) key = stripTokens( key );

			return key;
		}
	}

	// removes "<..>" quoted tokens and bare <..> tokens from the text

	private static synchronized String stripTokens( String text ){

		StringBuffer sb = new StringBuffer();
		sb.setLength(0);
		
		for ( int i = 0; i < text.length(); i ++) {

			char ch = text.charAt(i);

			// A quote followed by '<' drops everything through the closing quote, and a bare '<'
			// drops everything through '>'. The character after the token is skipped too, so "a
			// <ce> b" becomes "a b". A token that is not closed runs to the end of the text.
			if( ch == '\"' && i + 1 < text.length() && text.charAt(i + 1) == '<' ){

				i++;
				// can be of <ce>,<nu>, etc.
				while ( i < text.length() && text.charAt(i++) != '\"' );
			} else if ( ch == '<' ) {

				while ( i < text.length() && text.charAt(i++) != '>' );
			} else
				sb.append( ch );
		}

		return sb.toString();
	}


	private static String errorHtmlFile = "error.html";
	private static String errorRetrieve = "failure in retreiving error text";
	private static String errorPleaseSee = " please see error.sql for error messages!";  

}
