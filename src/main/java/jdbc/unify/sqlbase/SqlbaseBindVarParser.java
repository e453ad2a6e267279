package jdbc.unify.sqlbase;

import java.io.IOException;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.StringTokenizer;

/**
 * Each variable place holder (?) in JDBC statement maps to specific
 * Sqlbase Precompiler format of :<number> (:1,:2,...)

	Parse bind variable string to correct format. For example,

	select * from employee where salary=? ;

	will be changed to

	select * from employee where salary=:1 ;

	This is for Sqlbase DBMS only, for JDBC
	specification for bind variable syntax is '?' and Sqlbase precompiler compatible
	'?' requires ':<number> (:1,:2,..)'

 */
public class SqlbaseBindVarParser
{
	/**
	 * Parser states. parseString() and initParser() reset the state to ST_IDLE before each use.
	 */
	static final int ST_IDLE = 0;
	static final int ST_FOUND_SINGLE = 1;
	static final int ST_ESCAPE = 2;
	static final int ST_FOUND_DOUBLE = 3;
	static final int ST_START_SKIPPING = 4;
	static final int ST_FOUND_SINGLE_TWICE = 5;
	static final int ST_FOUND_DOUBLE_TWICE = 6;
	int state = ST_IDLE;
	private StringReader sin = null;
	private StringBuffer out = null;
	final static String errInit = "initialization: ";
	final static String errProcess = "processing bind variable string: ";
	final static String errQuote = "Quoted token: ";
	final static String errOutput = "can't retrieve parsed sql string: ";

    private String parsedString = null;
    private String[] bindedTokens = null;
	
    /**
     * Bind variables counter
     */
    private int bindNum = 0;


    /**
     * Initialize the parser with the passed sql
     */
    public void SqlbaseBindVarChar(String sql) throws SQLException
    {
        // Resets all parse state for sql. A later parseString() reads from the reader set up here.
        try
        {
            initParser(sql);
        }
        catch (IOException e)
        {
            throw new SQLException(errInit+e.toString());
        }
    }

	private void initParser(String sql) throws IOException
	{
		// Resets the counter, buffers and results so one parser can be reused for several
		// statements.
		state = ST_IDLE;
		bindNum=0;
        sin = new StringReader(sql);
		out = new StringBuffer();
		parsedString = null;
        bindedTokens = null;
	}
    
    /**
     * Parse the sql passed to SqlbaseBindVarParser.
     * @return String : parsed sql string
     */
    public String parseString(String sql) throws SQLException
    {
        try
        {
            initParser(sql);
        }
        catch (IOException e)
        {
            throw new SQLException(errInit+e.toString());
        }
        return parseString();
    }

    /**
     * Get parsed sql string returned by method parseString(String src). 
     * @return String - parsed sql, null if parseString() hasn't been called
     */
    public String getParsedString()
    {
        return parsedString;
    }

    
    
    /**
     * @return int bind variable count
     */
    public int getBindCount()
    {
		return bindNum;
    }

	/**
	 * Parse the sql passed to SqlbaseBindVarParser. Should be called after
     * call to SqlbaseBindVarChar(String sql).
	 * @return String : parsed sql string
	 */
	public String parseString() throws SQLException
	{

		// Each '?' outside quotes becomes ':n', with n counting from 1. For example "a=? and b=?"
		// becomes "a=:1 and b=:2". Quoted text is copied unchanged by processQuote/processDouble,
		// so a '?' inside a literal is never numbered.
		int ch;
		state = ST_IDLE;

		try {
			while( (ch = sin.read()) != -1 ) {
			
				if (ch == '?')
				{
					out.append(':');
					out.append(Integer.toString(++bindNum));
					
				}
				else if (ch == '\'')
				{
					out.append((char)ch);
					processQuote();
					
				}
				else if (ch == '"')
				{
					out.append((char)ch);
					processDouble();
				}
				else if (ch == '\\')
				{
					// A backslash and the character after it are copied as they are, so "\?" is
					// not turned into a placeholder. A backslash at the end is copied alone.
					out.append('\\');
					if ((ch = sin.read()) != -1)
						out.append((char)ch);
				}
				else
				{
					out.append((char)ch);
				}
		    }
		}
		catch (IOException e) {
				throw new SQLException(errProcess+e.toString());
		}
        // parsedString and the column names are set only after the whole input was read without
        // error.
        parsedString = out.toString();
        setUpBindedToColumns();
		return parsedString;
	}

    /**
     * Set up array names of columns binded to bin variables
     */
    private void setUpBindedToColumns()
    {
        // Splits the parsed SQL on whitespace, with comparison operators split off as tokens of
        // their own. For each ':n', the token two places before it is taken as its column name.
        // For example, in "salary = :1" and in "salary>=:1" the name is "salary".
        StringTokenizer st = new StringTokenizer(parsedString.replaceAll("[=<>!]+", " $0 "), " \t\n\r");
        String[] stArray = new String[st.countTokens()];
        int i = 0;
        int j = 0;
        
        while (st.hasMoreElements())
        {
            stArray[i++] = st.nextToken();
        }
        if (bindNum > 0)
        {
            // The array is allocated only when there is at least one bind. With none it stays null
            // and getBindedToColumnName returns null.
            bindedTokens = new String[bindNum];
        }
        i = 0;
        j = 0;
        while (i < bindNum)
        {
            while (j < stArray.length)
            {
                // A placeholder matches only when it is a whitespace-separated token by itself.
                // The search for ':n+1' resumes after the match for ':n', because numbers were
                // assigned in reading order.
                if (stArray[j].equals(new StringBuffer().append(":").append(i + 1).toString()))
                {
                    //set binded column name
                    if (j > 1)
                    { 
                        bindedTokens[i] = stArray[j - 2];
                    }
                    else
                    {
                        //no column name precedes the bind variable
                        bindedTokens[i] = "";
                    }
                    break;
                }
                j++;
            }
            i++;
            j++;
        }
    }
    /**
     * Process a single quoted escape
     */

    private void processQuote() throws SQLException
    {
		int ch;
        // The opening quote has already been written. Everything is copied up to and including the
        // next single quote. An unterminated literal throws SQLException.
        state = ST_FOUND_SINGLE;
        try {
			while (true) {
				if ((ch = sin.read()) == -1)
					throw new SQLException(errProcess+"Single "+errQuote);
			
				if (ch == '\'') {
					out.append((char)ch);
					if (state == ST_FOUND_SINGLE) 
						break;
					else  if (state == ST_START_SKIPPING)
						state = ST_FOUND_SINGLE_TWICE;
				} else if (ch == '\\') {
					out.append('\\');
				}
				else
				{
					out.append((char)ch);
					if (state == ST_IDLE) 
						state = ST_START_SKIPPING;
					if (state == ST_FOUND_SINGLE_TWICE) 
						break;
				}
            }
		} catch (IOException e) {
			if (state == ST_FOUND_SINGLE_TWICE) return;
			throw new SQLException(errProcess+"Single "+errQuote+e.toString());
		}
		
		state = ST_IDLE;
	}

    /**
     * Get the column name for the passed bind variable number
     * @param bindNum int bind variable number (1,2,,.n)
     * @exception SQLException if errror occurs
     * @return String bind to column name, empty string if no column name
     *  precedes the bind variable
     */
    public String getBindedToColumnName(int bindNum)
        throws SQLException
    {
        // Null before parsing or when the statement had no binds. bindNum is 1-based, so bind 1
        // reads index 0.
        if (bindedTokens == null)
        {
            return null;
        }
        return bindedTokens[bindNum - 1];
    }

    /**
     * Process a double quoted escape
     */

    private void processDouble() throws SQLException
    {
		int ch;
        // The opening double quote has already been written. Text is copied through the closing
        // quote. A backslash copies the next character unchanged, so \" does not end the quoted
        // part. An unterminated quote throws SQLException.
        state = ST_FOUND_DOUBLE;
        try {
			while (true) {
				if ((ch = sin.read()) == -1)
					throw new SQLException(errProcess+"Double "+errQuote);
			
				if (ch == '"') {
					out.append((char)ch);
					if (state == ST_FOUND_DOUBLE) return;
				} else if (ch == '\\') {
					out.append('\\');
					out.append((char)sin.read());
				} else
					 out.append((char)ch);
            }
		} catch (IOException e) {
			if (state == ST_FOUND_SINGLE_TWICE) return;
			throw new SQLException(errProcess+"Double "+errQuote+e.toString());
		}
		
	}


}
