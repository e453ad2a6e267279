/*
 * Drives one cursor of a SQLBase session over the session's socket: it compiles or retrieves a
 * command, collects bind values, executes it, and parses the server's replies into row counts and
 * column descriptors. Each request follows the same path. prepareMessageHeader fills the shared
 * header with a function code, and the message is written to mos and sent through dout inside a
 * block synchronized on the socket. processResponse then reads the reply into rcvBuf and mis.
 * cursorState moves from 3 (binds missing) to 4 (ready) to 5 (executed), and execute needs a prior
 * compile or retrieve because it reads the compiled descriptor cda.
 */
package jdbc.unify.sqlbase;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.Socket;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Vector;

/** This class represents a cursor. */

public class SqlbaseCursor implements Cloneable {
  /**
   * Owning session; it supplies the output message size, Unicode support, the registry of named
   * cursors and lookup of other cursors by name.
   */
  private SqlbaseSession session;
  /**
   * Result set handed out by getResult; compile clears it, and bindRowIdForCurrentOfCursor on
   * another cursor reads its current row id from it.
   */
  private SqlbaseResult result;

  /**
   * Every send and read below synchronizes on this object, so requests and replies of cursors
   * sharing the socket do not interleave.
   */
  private Socket sock           =   null; 	
  private OutputStream out      =   null;
  /**
   * The input side is opened lazily by processResponse on the first reply, while the output side
   * is opened in initCursor.
   */
  private InputStream in        =   null;
  private DataOutputStream dout	=	null;
  private DataInputStream din	=	null;
  private byte[] sndBuf		    =	null;
  /**
   * Holds the last reply read by processResponse, including its two-byte length prefix; descriptor
   * parsing indexes into it directly.
   */
  private byte[] rcvBuf		    =	null;
  SqlbaseMessageOutputStream mos=	null;
  /**
   * Reader over rcvBuf built after each reply; the execute and compile response parsers continue
   * reading from where processResponse left it.
   */
  SqlbaseMessageInputStream mis	=	null;
	
  /**
   * Copied into every message header by prepareMessageHeader, together with cursorNumber.
   */
  public byte  sessionNumber  =  0;
  public short cursorNumber   =  0;
  public int   cursorID       =  0; 
  public int   versionNumber  =  0;	
	
  private short   numberOfIntoVariable       = 0;
  /**
   * Bind variable count from the last compile response; the bind methods reject work when it is
   * zero and compare their running count against it to reach state 4.
   */
  private short   numberOfBindVariable       = 0;
  /**
   * Column count from the compile response, overwritten from the fetch message after an execute
   * that returns rows; it bounds getColumnDescriptor.
   */
  private short   numberOfSelectItem         = 0;
  private StringBuffer   nameOfCursor        = null; 
  /**
   * Number of column descriptors sent with the compile response; it drives how many entries
   * processDescribeInfo and processFullyQualifier read.
   */
  private short   numberOfCompileSelectInfo  = 0;
  /**
   * Row count from the last execute response; exposed only once cursorState is 5.
   */
  private int     numberOfRow		     = 0;
  private int     startRowNumber             = 0;
  /**
   * Distinct bind slots filled so far, numeric and named together; removeAllBinds resets it.
   */
  private short   totalNumberOfBindData	     = 0;
  private short   numberOfBindData           = 0;
  private short   numberOfNamedBindData      = 0;
  /**
   * See getState for 3, 4 and 5; bindLongVarChar sets 10 and 11 while streaming and restores the
   * earlier value afterwards.
   */
  private byte    cursorState                = 0;

  private BitSet  cursorFlag                 =   null;	
  Vector          selDescSet                 =   null;
  /**
   * Named bindings in the order first bound; sendExecuteCommand writes them in this order after
   * all numeric ones.
   */
  Vector          nmBndDescSet               =   null;
  /**
   * Numeric bindings indexed by bind number minus one, allocated by processCompileResponse with
   * one slot per bind variable.
   */
  SqlbaseBindDescriptor[] numericBindDescArray   =   null;
		
  /**
   * Compiled-command descriptor from the last compile or retrieve; execute reads its command type
   * and cursor name, so it must be set before execute runs.
   */
  SqlbaseCompileDatabaseMessage  cda		  =  null;
  SqlbaseExecuteMessage          esm        =  null;	
  SqlbaseMessageDescriptor       msd		  =  null;
  SqlbaseExecuteResponse         erm		  =  null;	
  SqlbaseFetchDatabaseMessage    fda		  =  null;	
  SqlbaseMessageBindName         mbn		  =  null;
  SqlbaseMessageBindData         mbd		  =  null;
  SqlbaseMessageHeader           mhd      =  null;
  SqlbaseResponseMessage         rsm      =  null;
	
  SqlbaseConstant DF;
  SqlbaseError ER;
  /**
   * Set to the IOException or other failure recorded just before a send or read throws.
   */
  public Exception lastException;
	
  int backEndEndianness   =   0;
  short backEndAttributes =   0;
  /**
   * Error code of the last server response; the public bind wrappers also store their result here.
   */
  short errorCode	      =	  0;
  int frontEndEndianness  = 	0;
  int clientTimeOut;         // wait time for query results in milliseconds
  boolean rollBackFlag    = false;
  boolean uniCodeFlag	  = false;
  /**
   * Polled by processResponse while it waits; volatile so that a cancel from another thread is
   * seen by the waiting loop.
   */
  volatile boolean canceledByParent= false;

  /**
   * One StringBuffer per column holding owner.table.column, filled by processFullyQualifier.
   */
  Vector fqn = null;
  /**
   * Reused by processResponse to join a reply that arrives in two reads.
   */
  private ByteArrayOutputStream ros = new ByteArrayOutputStream();

 
  
  /**
   * Builds the descriptor containers and then opens the output streams through initCursor;
   * milliSeconds becomes the limit for waiting on replies.
   */
  public SqlbaseCursor(SqlbaseSession sess, Socket sessionSock, short cursorNum, byte unsignedSessionNum, int milliSeconds) {

    session = sess;
    if (selDescSet == null) {
          selDescSet    =   new Vector();
    }
    if (cursorFlag == null) {
      cursorFlag    =   new BitSet();
    }
    if (nmBndDescSet == null) {
      nmBndDescSet  =   new Vector();
    }
    fqn=new Vector();

    clientTimeOut = milliSeconds;
    initCursor(sessionSock, cursorNum, unsignedSessionNum);
  }
	
	

  /**
   * Output streams are created only when absent, so a stream that is already open is kept; the
   * message stream is always new and any result set is dropped. A failure to get the socket's
   * output stream is rethrown as SqlbaseException.
   */
  private void initCursor(Socket sessSock, short curNum, byte unsignedSessNum) {

    sock = sessSock;
    cursorNumber = curNum;
    sessionNumber = unsignedSessNum;	

    try {
      if (out == null) {
	      out = sock.getOutputStream();
      }
      if (dout == null) {
	      dout = new DataOutputStream(out);
      }
	
    } catch (IOException e) {
      throw new SqlbaseException("Unexpected exception: " + e);
    }
    mos = new SqlbaseMessageOutputStream();
    result = null;
  } 
 
  
  /** Cancel the current on-going execution. */
  public void cancel() {
    // Takes effect only inside processResponse's wait loop, which clears the flag when it throws;
    // a flag set while no wait is running aborts the next wait after its first one-millisecond
    // sleep.
    canceledByParent=true;
  }
  
  /**  Set wait time for server response in milliseconds. */
  public void setTimeOut(int milliSeconds) {
    // Applies to the next wait in processResponse and to result sets created afterwards; an
    // existing result keeps the value it was built with.
    clientTimeOut = milliSeconds;	
  }
  
  /** Get the socket connection object for this cursor. */  
  public Socket getSocket() {
    return sock;
  }
  
  /** Set the socket connection object for this cursor. */
  public void setSocket(Socket sessSock) {
    sock = sessSock;
  }
 	
  /** Set the version number. */
  public void setUnsignedVersionNumber(int vn) {
    versionNumber = vn;
  } 
	
  /**  Set cursor number. Each cursor in a session is identified by a cursor number. */
  public void setUnsignedCursorNumber(short cursorNum) {
    cursorNumber = cursorNum;
  }
  
   /**  Get the unsigned cursor number. Each cursor in a session is identified by a cursor number. */
  public short getUnsignedCursorNumber() {
    return (short) (cursorNumber & 0xFFFF);
  }

  /**  Set the unsigned session number. Each cursor executing in a session is embedded with the same session number. */
  public void setUnsignedSessionNumber(byte sessionNum) {
    sessionNumber = sessionNum;
  }

  /**  Get the unsigned session number. Each 
  cursor executing in a session is embedded with the same session number. */
  public byte getUnsignedSessionNumber() {
    return (byte) (sessionNumber & 0xFF);
  }

  /* Sets the endianness used by the message stream. */
  public void setFEEndianness(int  endian){
      backEndEndianness =endian;
      mos.setEndianness(endian);
  }

  /* Returns the endianness used by the message stream. */
  public int getFEEndianness(){
    return backEndEndianness;
    
  }

  /** Set backend endianness. */
  
  public void setBEEndianness(int  endian){
    // Changes both the stored value and the message stream; processResponse also decodes replies
    // with this value.
    backEndEndianness =endian;
    mos.setEndianness(endian);
  }

  /** Get backend endianness. */
  public int getBEEndianness(){
    return backEndEndianness;
    
  }


  public void setCursorID(int curID) {
    cursorID = curID;
  } 


  public int getCursorID() {
    return cursorID;
  }
	
  /** Get the current result set, creating one if none exists yet. */
  public SqlbaseResult getCurrentResult() {
    // Creates the result lazily, once; a later compile sets result to null, so the next call
    // builds a fresh one.
    if (result == null) {
      result = getResult();
    }
    return result;
  }

  /** Create a new result set bound to this cursor. This method is for advanced 
  SQLBASE users only. It should be called after the execute() method. */
  public SqlbaseResult getResult() {
    // Replaces any current result with a new one that uses the current endianness and timeout, so
    // getCurrentResult returns this new object from now on.
    result = new SqlbaseResult( backEndEndianness, clientTimeOut);
    result.setParentCursor(this);
    return result;
  }

  /** Get the cursor flags. This method is for advanced SQLBASE users only. 
  The cursor flags denote the execution state of the cursor. */	
  public BitSet getCursorFlag() {
    return cursorFlag;
  }

  /** Get cursor state: 3 means compiled with some bind variables still unbound, 
  4 means the cursor is prepared to be executed, 5 means the cursor is executed. */
  public int getState() {
    return cursorState;
  }
  
  
  /**  This method is for advanced SQLBASE users only. 
  It is for the internal use of a cursor. */
  public byte[] getBuffer() {
    return rcvBuf;
  }

  /** Get the number of items in the SELECT list. 
  This method must be called after the compile() method for the command that has a SELECT clause. */
  public short getNumberOfSelectItem() {
    return numberOfSelectItem;
  }

  /** Throws SqlbaseException if no command has been executed on this cursor. */
  public int getNumberOfRowAffectedByLastExecute() throws SqlbaseException{
    // Accepts only state 5, which a successful execute sets; a rebind after execute moves the
    // state back to 4 and makes this throw.
    if(cursorState!=5)throw new SqlbaseException("getNumberOfRowAffectedByLastExecute(): no sql command executed!");

    return numberOfRow;				
  }



  /** Get the i-th SqlbaseColumnDescriptor, starting from 1, in the result set (typically it is a SELECT list).
   See also SqlbaseResult.getColumnDescriptor().  */
  public SqlbaseColumnDescriptor getColumnDescriptor(int col) throws SqlbaseException {
    // Converts the 1-based column to a Vector index; with 3 select items only 1 to 3 pass both
    // checks.
    int column = col - 1;
    if( column < 0)throw new SqlbaseException("getColumnDescriptor(): column number "+col+ "too small");
    if( column >= numberOfSelectItem)throw new SqlbaseException("getColumnDescriptor(): column number "+col+ "too big");

    return (SqlbaseColumnDescriptor) selDescSet.elementAt(col - 1);
  }
	
	
  public synchronized Object clone() {
    try {
      // Object.clone copies fields shallowly, so the copy shares the socket, message stream,
      // descriptor vectors and bind arrays with this cursor; the setters then reapply the numbers,
      // endianness, socket and timeout.
      SqlbaseCursor c = (SqlbaseCursor)super.clone();
      c.setUnsignedCursorNumber(this.getUnsignedCursorNumber());
      c.setUnsignedSessionNumber(this.sessionNumber);	
      c.setFEEndianness(this.frontEndEndianness); 
      c.setBEEndianness(this.backEndEndianness); 
      c.setSocket(this.sock);
      c.setTimeOut(this.clientTimeOut);
      return  c; 
    }
    catch ( CloneNotSupportedException e) {
      // Cannot happen here, because the class implements Cloneable.
      return null;
    }
  }

  public SqlbaseSession getParentSession() {
    return session;
  }  


  /** Set cursor name for this cursor, so that other cursors of the session can refer to its current row. */
  public short setCursorName(String name) throws SqlbaseException {

    // The name is registered upper-cased with the session before any message is sent, so a
    // duplicate name fails without contacting the server.
    if (!session.addNamedCursor(name.toUpperCase(), this)) throw new SqlbaseException("The cursor " + name + " already exists!");
    if(mhd == null ) mhd = new SqlbaseMessageHeader();
    prepareMessageHeader((byte) 37);
    if(rsm == null ) rsm = new SqlbaseResponseMessage();
    short rcd;
    // Sends the header, then the name, then reads one reply; the value returned is the server's
    // error code, 0 when the name is accepted.
    synchronized (sock) {
      mos.writeObject(mhd);
      mos.writeString(name);
      mos.sendToServer(dout);
      rcd = processResponse();
    }
    return rcd;
  }

  public short setInMessage(short inmessage){
    // A value above 32000 is rejected before anything is sent; sendCompileCommand calls this with
    // exactly 32000.
    if(inmessage >32000)
      throw new SqlbaseException("Do not set inmessage more than 32000");
    
    if(mhd == null ) mhd = new SqlbaseMessageHeader();
    prepareMessageHeader((byte) 50);
    if(rsm == null ) rsm = new SqlbaseResponseMessage();
    short rcd;
    // This is also called from inside sendCompileCommand's block on the same socket; Java monitors
    // are reentrant, so the nested lock does not block.
    synchronized (sock) {
      mos.writeObject(mhd);
      try{
	mos.writeShort(inmessage);
      }
      catch(IOException ie){
	throw new SqlbaseException("Cant set inmessage");
      }
      mos.sendToServer(dout);
      rcd = processResponse();
    }
    return rcd;
  }	


  /** This method is used to store sql or stp and execute later by using execute() api. */
  public short store(String cmdName,String cmdText)throws SqlbaseException
    {
      if(mhd == null ) mhd = new SqlbaseMessageHeader();
      // The message carries both the command name and its text, under function code 7.
      SqlbaseMessageStore storeObj=new SqlbaseMessageStore();
      storeObj.setStoreCommand(cmdName,cmdText);
      prepareMessageHeader((byte) 7);

      if(rsm == null ) rsm = new SqlbaseResponseMessage();
      //send store command in synchronization with socket
      short rcd;
      synchronized (sock) {
	try{
	  mos.writeObject(mhd);
	  mos.writeObject(storeObj);
	}
	catch(SqlbaseException e){
	  throw new SqlbaseException("compile(): "+e.toString());
	}
	mos.sendToServer(dout);
	rcd = processResponse();
      }
      // The bind count used here is the one left by the last compile or retrieve, because this
      // reply is not parsed as a compile response.
      if( numberOfBindVariable == 0) {
	cursorState = 4;
      }
      else {
	cursorState = 3;
      }
      return rcd;
    }
  
  /** This method is used to retrieve a stored command so that it can be executed by using execute() api. */
  public short retrieve(String sqlCmd)throws SqlbaseException
    {

      if(mhd == null ) mhd = new SqlbaseMessageHeader();
      // Retrieval goes through sendCompileCommand, so the reply is parsed like a compile response
      // and resets the select and bind counts.
      prepareMessageHeader((byte) 8);
      if(rsm == null ) rsm = new SqlbaseResponseMessage();
      short rcd;

      try{
	rcd=sendCompileCommand(mhd, rsm, sqlCmd, false);
      }
      catch(SqlbaseException e){
      throw new SqlbaseException("compile(): "+e.toString());
      }

      if( numberOfBindVariable == 0) {
	cursorState = 4;
      }
      else {
	cursorState = 3;
      }
      return rcd;

    }



  /** This method is for advanced SQLBASE users only. It compiles and executes an SQL statement. */
  public short compileAndExecute(String sqlCmd) throws SqlbaseException {
    short rcd=0;

    // execute runs only when compile returns 0; any nonzero code, including one from the
    // client-side checks in compile, is returned as it is.
    rcd=compile(sqlCmd);
    if(rcd==0)
      rcd=execute();

    return rcd;
  }

  /** This method is for advanced SQLBASE users only. 
  It prepares an SQL statement to be executed further. 
  Some SQL statements cannot be prepared. */
  public short compile(String sqlCmd) throws SqlbaseException
    {

      // Escape sequences are translated to native syntax first, so the length limits below apply
      // to the translated text.
      String nativeSqlCmd= SqlbaseEscSeqTranslator.nativeSql(sqlCmd);
      int lSql=nativeSqlCmd.length();
      if(lSql > 32000)throw new SqlbaseException("compile(): Sql Command exceed max socket limit"); 
      // When the command is longer than the session's current output size, the session size is
      // raised to the 32000 maximum before sending.
      if (lSql > session.getOutputMessageSize()){
	session.setOutputMessageSize(getUnsignedCursorNumber(), (short)32000);
      }
		
      // Earlier bindings and the previous result set are discarded here, because they belong to
      // the previous command.
      removeAllBinds();
      result = null;
      int idx=0;
      // An INSERT followed anywhere later by ADJUSTING is answered with code 156 without sending
      // anything; both searches are case-sensitive.
      idx=nativeSqlCmd.indexOf("INSERT",idx);
      
      if(idx!=-1){
	int x=nativeSqlCmd.indexOf("ADJUSTING",idx);
	if(x!=-1) return 156;
      }
      
      if(mhd == null ) mhd = new SqlbaseMessageHeader();
      prepareMessageHeader((byte) 3);

      if(rsm == null ) rsm = new SqlbaseResponseMessage();
      //send compile command in synchronization with socket
      short rcd;
      try{

	// Servers reporting a protocol version below 8 get a trailing zero byte after the command
	// text.
	if (SqlbaseSession.cdmVersion < 8)
	  rcd=sendCompileCommand(mhd, rsm, nativeSqlCmd, true);  // send with null terminator
	else
	  rcd=sendCompileCommand(mhd, rsm, nativeSqlCmd, false);  // send without null terminator
	
      }
      catch(SqlbaseException e){
	throw new SqlbaseException("compile(): "+e.toString());
      }

      // numberOfBindVariable now comes from this compile's reply, so state 4 means the command can
      // run without any binds.
      if( numberOfBindVariable == 0) {
	cursorState = 4;
      }
      else {
	cursorState = 3;
      }
      return rcd;
      
    }


  /** This method is for advanced SQLBASE users only. It executes the prepared statement. */
  public short execute()throws SqlbaseException {

    // For a command of type 4 or 5 that names a cursor, the row id of that cursor's current row is
    // bound first; that bind can move the state to 4 before the check below.
    if((cda.getUnsignedResultCommandType() == 4 ||
	cda.getUnsignedResultCommandType() == 5) && cda.getCursorName().length() > 0) {
      bindRowIdForCurrentOfCursor();
    }
    
    // Executing again from state 5 is allowed; state 3 or any other value throws before anything
    // is sent.
    if( (cursorState != 5) && (cursorState != 4) )
      throw new SqlbaseException("execute(): cannot execute with insufficient bind variables!");
	
    prepareMessageHeader((byte) 4);
    if(rsm == null ) rsm = new SqlbaseResponseMessage();
    short rcd=0;

    try{
        rcd = sendExecuteCommand(mhd, rsm);
    }
    catch(SqlbaseException e){
        throw new SqlbaseException("execute(): "+e.toString());		
    }
    
    // Set even when rcd is nonzero, because sendExecuteCommand returns server error codes instead
    // of throwing.
    cursorState = 5;
    return rcd;							
  }

  
  /**
   * Looks up the cursor named in the compiled command and binds its current row id under the name
   * "D W R". It throws for an unknown cursor, a cursor with no compiled command or no result set,
   * a cursor whose compile flags lack bit 0, or one with no current row.
   */
  private void bindRowIdForCurrentOfCursor() throws SqlbaseException {
    String cn = new String(cda.getCursorName());
    SqlbaseCursor selectCursor = session.getCursor(cn);
    if (selectCursor == null)
      throw new SqlbaseException("Cursor " + cn + " does not exist!");
		
    if (selectCursor.cda == null)
      throw new SqlbaseException("No compiled command for the cursor " + cn + "!");
		
    if (selectCursor.result == null)
      throw new SqlbaseException("No result set for the cursor " + cn + "!");
    if((selectCursor.cda.getFlags() & 1) != 1 )
      throw new SqlbaseException("Cursor " + cn + " is not an updatable cursor!");
    String rowid = selectCursor.result.getRowId();
    if (rowid == null)
      throw new SqlbaseException("No current position on the cursor " + cn + "!");
    bindBuffer("D W R", rowid);
  }
  


  
  
  /**bind buffer using string data and bind name */
  private short bindBuffer(String bindName,String bindData) throws SqlbaseException {

    // Names are matched and sent upper-cased, so "id" and "ID" are the same binding.
    String upperCaseBindName = bindName.toUpperCase();
    // Rebinding after execute drops the state back to 4, so the affected-row getter throws until
    // the next execute.
    if(cursorState == 5)cursorState = 4;
    if(numberOfBindVariable == 0)throw new SqlbaseException("bb(): no bind is needed!");

    byte[] dtBuf   =   null;
    int    dl      =   0;
    try {
      // A null value becomes the empty string, which yields zero data bytes and takes the
      // null-flag path below.
      if (bindData ==null) bindData="";
      // The platform default encoding is used only for protocol versions below 8 without Unicode
      // support; otherwise UTF-8 is used, so "é" becomes two bytes.
      if (SqlbaseSession.cdmVersion < 8 && !session.isUnicodeSupported())
	dtBuf = bindData.getBytes();
      else
	dtBuf=bindData.getBytes("UTF-8");
      dl = dtBuf.length;
    } catch (Exception e) {
      throw new SqlbaseException(" bindBuffer: " + e.toString());
    }

    int nl = upperCaseBindName.length(); // Length of bind name
    boolean bFound = false;

    if (numberOfNamedBindData > 0) {
      Enumeration eBnd = nmBndDescSet.elements();
      SqlbaseBindDescriptor tmp       =   new SqlbaseBindDescriptor();
      while (eBnd.hasMoreElements()) {
        tmp = (SqlbaseBindDescriptor)eBnd.nextElement();      
        // An existing binding with the same name is updated in place and not counted again, so the
        // total counts distinct names only.
        if (upperCaseBindName.equals(tmp.getBindNameString())) {
          bFound = true;
          break;
        }
      }
      if (bFound) {
        if (!bindData.equals(tmp.getBindDataString())) {  // if the new bind data is different
	  tmp.setBindData(dtBuf);         // replace the old data with the new
        }
        return 0;
      }
    }

    SqlbaseMessageBindName mbn = SqlbaseMessageBindNameFactory.getObject(SqlbaseSession.cdmVersion);	
    mbn.setBindByNumberFlag((byte) 0);
    // Checked only for new names; at most 36 characters are allowed.
    if (nl > 36) throw new SqlbaseException("bb(): bind name too long!");
    mbn.setUnsignedLengthOrNumber((short) nl);
    byte[] nmBuf   =   new byte[nl]; // buffer of bind name
    StringBuffer sbBndNm = new StringBuffer(upperCaseBindName);
    // Each character is narrowed to its low byte, so names are taken as single-byte characters.
    for (int i = 0; i < nl; i++) {
      if(!uniCodeFlag)
	nmBuf[i] = (byte)sbBndNm.charAt(i);
    }
    SqlbaseMessageBindData mbd = SqlbaseMessageBindDataFactory.getObject(SqlbaseSession.cdmVersion);
    if(session.isUnicodeSupported()) {
      mbd.setTypeOfData((byte) 32);
    } else {
      mbd.setTypeOfData((byte) 1);
    }
    mbd.setBindDataCharacterset((short) 1);
    // Zero-length data is sent with flag 1 and length 0; bindWithNull reaches this path through an
    // empty string.
    if (dl == 0) {
      mbd.setUnsignedFlag((byte)1);
      mbd.setUnsignedLengthOfData((short)0);
    }
    else
      mbd.setUnsignedLengthOfData((short)dl);

    SqlbaseBindDescriptor bnd = new SqlbaseBindDescriptor();
    bnd.setMBN(mbn);
    bnd.setMBD(mbd);
    bnd.setBindName(nmBuf);
    bnd.setBindData(dtBuf);
 
    nmBndDescSet.addElement(bnd);
    totalNumberOfBindData += 1;
    numberOfNamedBindData += 1;
    // The state becomes 4 once the count of distinct bindings reaches the compiled bind count, for
    // example at the third distinct name out of three.
    if (totalNumberOfBindData == numberOfBindVariable) {
      cursorState = 4;
    }
    return 0;
  }
  
  
  /**
   * Clears the slots but keeps the array, so its length still matches the compiled bind count;
   * cursorState is left unchanged.
   */
  public void removeAllBinds() {
    if(numericBindDescArray != null)
    for(int i=0;i<numericBindDescArray.length;i++)
      numericBindDescArray[i]=null;

    if(nmBndDescSet != null)
      nmBndDescSet.removeAllElements();

    totalNumberOfBindData =0;
    numberOfBindData   =0;
    numberOfNamedBindData =0;

  }
  
  
  /**bind buffer using buffer of bytes and bind name */
  private short bindBuffer(String bindName, byte[] b) throws SqlbaseException {

    String upperCaseBindName = bindName.toUpperCase();
    if(cursorState == 5)cursorState = 4;
    if(numberOfBindVariable == 0)throw new SqlbaseException("bb(): no bind is needed!");

    // The caller's array is stored as it is, so any change to it before execute alters the data
    // sent.
    byte[] dtBuf   =   b; // buffer of bind data characters
    int    dl      =   0;
    // A null array counts as zero length and takes the null-flag path below.
    if(dtBuf != null) dl = dtBuf.length; 

    int nl = upperCaseBindName.length(); // Length of bind name
    boolean bFound = false;

    if (numberOfNamedBindData > 0) {
      Enumeration eBnd = nmBndDescSet.elements();
      SqlbaseBindDescriptor tmp       =   new SqlbaseBindDescriptor();
      while (eBnd.hasMoreElements()) {
        tmp = (SqlbaseBindDescriptor)eBnd.nextElement();
        if (upperCaseBindName.equals(tmp.getBindNameString())) {
          bFound = true;
          break;
        }
      }
      // Unlike the string form, this replaces the data even when it is equal.
      if (bFound) {
          tmp.setBindData(dtBuf);         // replace the old data with the new
        return 0;
      }
    }

    SqlbaseMessageBindName mbn = SqlbaseMessageBindNameFactory.getObject(SqlbaseSession.cdmVersion);	
    mbn.setBindByNumberFlag((byte) 0);
    if (nl > 36) throw new SqlbaseException("bb(): bind name too long!");
    mbn.setUnsignedLengthOrNumber((short) nl);
    byte[] nmBuf   =   new byte[nl]; // buffer of bind name
    StringBuffer sbBndNm = new StringBuffer(upperCaseBindName);
    for (int i = 0; i < nl; i++) {
      nmBuf[i] = (byte)sbBndNm.charAt(i);
    }
    SqlbaseMessageBindData mbd = SqlbaseMessageBindDataFactory.getObject(SqlbaseSession.cdmVersion);
    if(session.isUnicodeSupported()) {
      mbd.setTypeOfData((byte) 32);
    } else {
      mbd.setTypeOfData((byte) 1);
    }
    mbd.setBindDataCharacterset((short) 1);
    if (dl == 0) {
      mbd.setUnsignedFlag((byte)1);
      mbd.setUnsignedLengthOfData((short)0);
    }
    else
      mbd.setUnsignedLengthOfData((short)dl);

    SqlbaseBindDescriptor bnd = new SqlbaseBindDescriptor();
    bnd.setMBN(mbn);
    bnd.setMBD(mbd);
    bnd.setBindName(nmBuf);
    bnd.setBindData(dtBuf);
 
    nmBndDescSet.addElement(bnd);
    totalNumberOfBindData += 1;
    numberOfNamedBindData += 1;
    if (totalNumberOfBindData == numberOfBindVariable) {
      cursorState = 4;
    }
    return 0;
  }

  /** bind a buffer. Index starts from 1 */
private  short bindBuffer(int bindNum, byte[] b) throws SqlbaseException {

    if(cursorState == 5)cursorState = 4;
    if(numberOfBindVariable == 0)  throw new SqlbaseException("bb(): no bind is needed!");
    // Numbers start at 1 and may not exceed 255 or the compiled bind count; the slot used is
    // bindNum minus one, so bind 1 goes into slot 0.
    if (bindNum > 255 || bindNum < 1) throw new SqlbaseException("bb(): bind number out of range!");
    if(bindNum > numberOfBindVariable){
      throw new SqlbaseException(" bind number mismatch ");
    }

    byte[] dtBuf   =   b; // buffer of bind data characters
    int    dl      =   0;
    if(b != null)
      dl = dtBuf.length;
    
    SqlbaseMessageBindName mbn = SqlbaseMessageBindNameFactory.getObject(SqlbaseSession.cdmVersion);	
    // Flag 1 marks binding by position, and the position is sent zero-based.
    mbn.setBindByNumberFlag((byte) 1);
    mbn.setUnsignedLengthOrNumber((short) (bindNum-1));

    SqlbaseMessageBindData mbd = SqlbaseMessageBindDataFactory.getObject(SqlbaseSession.cdmVersion);    
    if(session.isUnicodeSupported()) {
      mbd.setTypeOfData((byte) 32);
    } else {
      mbd.setTypeOfData((byte) 1);
    }
    mbd.setBindDataCharacterset((short) 1);

    if (dl == 0) {
      mbd.setUnsignedFlag((byte)1);
      mbd.setUnsignedLengthOfData((short)0);
    }	
    else {
      mbd.setUnsignedLengthOfData((short)dl);
    }

    SqlbaseBindDescriptor bnd = new SqlbaseBindDescriptor();  // Box the above objects in BindDescriptor
    bnd.setMBN(mbn);
    bnd.setMBD(mbd);
    bnd.setBindName(null);
    bnd.setBindData(dtBuf);
    // A slot is counted only the first time it is filled; with three variables, binding 1, 2, 2, 3
    // gives totals 1, 2, 2, 3 and reaches state 4 at bind 3.
    if (numericBindDescArray[bindNum - 1] == null) {
      totalNumberOfBindData      += 1;
      numberOfBindData          += 1;
    }

    numericBindDescArray[bindNum - 1] = bnd;

    if (totalNumberOfBindData == numberOfBindVariable) {
      cursorState = 4;
    }
    return 0;
}
  

  /** bind a buffer. Index starts from 1 */
private  short bindBuffer(int bindNum, String bindData) throws SqlbaseException {

    if(cursorState == 5)cursorState = 4;
    if(numberOfBindVariable == 0)  throw new SqlbaseException("bb(): no bind is needed!");
    if (bindNum > 255 || bindNum < 1) throw new SqlbaseException("bb(): bind number out of range!");
    if(bindNum > numberOfBindVariable){
      throw new SqlbaseException(" bind number mismatch ");
    }

    byte[] dtBuf   =   null; // buffer of bind data characters
    int    dl      =   0;
    try {
      if (bindData ==null) bindData="";
      if (SqlbaseSession.cdmVersion < 8 && !session.isUnicodeSupported())
	dtBuf = bindData.getBytes();
      else
	dtBuf=bindData.getBytes("UTF-8");
      dl = dtBuf.length;
    } catch (Exception e) {
      throw new SqlbaseException(" bindBuffer: " + e.toString());
    }
    
    SqlbaseMessageBindName mbn = SqlbaseMessageBindNameFactory.getObject(SqlbaseSession.cdmVersion);
    mbn.setBindByNumberFlag((byte) 1);
    mbn.setUnsignedLengthOrNumber((short) (bindNum-1));

    SqlbaseMessageBindData mbd = SqlbaseMessageBindDataFactory.getObject(SqlbaseSession.cdmVersion);
    if(session.isUnicodeSupported()) {
      mbd.setTypeOfData((byte) 32);
    } else {
      mbd.setTypeOfData((byte) 1);
    }
    mbd.setBindDataCharacterset((short) 1);

    if (dl == 0) {
      mbd.setUnsignedFlag((byte)1);
      mbd.setUnsignedLengthOfData((short)0);
    }	
    else {
      mbd.setUnsignedLengthOfData((short)dl);
    }

    SqlbaseBindDescriptor bnd = new SqlbaseBindDescriptor();  // Box the above objects in BindDescriptor
    bnd.setMBN(mbn);
    bnd.setMBD(mbd);
    bnd.setBindName(null);
    bnd.setBindData(dtBuf);
    if (numericBindDescArray[bindNum - 1] == null) {
      totalNumberOfBindData      += 1;
      numberOfBindData          += 1;
    }

    numericBindDescArray[bindNum - 1] = bnd;

    if (totalNumberOfBindData == numberOfBindVariable) {
      cursorState = 4;
    }
    return 0;
  }

  public short bindWithNull(String bindName) throws SqlbaseException {
    	
    try {
      // An empty string yields a zero-length value, which bindBuffer sends with the null flag.
      errorCode = bindBuffer(bindName, "");
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindWithNull(): "+e.toString());
    }
    return errorCode;
  }

  /** bind a buffer with Null. Index starts from 1 */
  public short bindWithNull(int bindNum) throws SqlbaseException {
    	
    try {
      errorCode=bindBuffer(bindNum,"");
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindWithNull(): "+e.toString());
    }
    return errorCode;
  }
  /** bind a byte with bind name. */
  public short bindByte(String bindName, byte bindByte) throws SqlbaseException {
    
    try {
      // Numeric values are bound as their decimal text, so byte -5 is sent as "-5".
      errorCode=bindBuffer(bindName,Byte.toString(bindByte));
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindByte(): "+e.toString());
    }
    return errorCode;

  }

  /** bind a byte with bind number. Index starts from 1 */
  public short bindByte(int bindNum, byte bindByte) throws SqlbaseException {

    try {
      errorCode=bindBuffer(bindNum,Byte.toString(bindByte));
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindByte(): "+e.toString());
    }
    return errorCode;
  }
  
  public short bindBytes(int bindNum, byte[] bindByte) throws SqlbaseException {
    
    try {
      
      errorCode = bindBuffer(bindNum,bindByte);

    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindByte(): "+e.toString());
    }
    return errorCode;
  }

  public short bindBytes(String bindName, byte[] bindByte) throws SqlbaseException{
    try {
      
      errorCode = bindBuffer(bindName,bindByte);

    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindByte(): "+e.toString());
    }
    return errorCode;
  }

  /** bind a short with bind name. */
  public short bindShort(String bindName, short bindShort) throws SqlbaseException {

    try {
      errorCode=bindBuffer(bindName,Short.toString(bindShort));
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindShort(): "+e.toString());
    }
    return errorCode;
  }

  /** bind a short with bind number. Index starts from 1 */
  public short bindShort(int bindNum, short bindShort) throws SqlbaseException {

    try {
      errorCode=bindBuffer(bindNum,Short.toString(bindShort));
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindShort(): "+e.toString());
    }
    return errorCode;
  }


  /** bind an int with bind name. */
  public short bindInt(String bindName, int bindInt) throws SqlbaseException {
    try {
      errorCode=bindBuffer(bindName,Integer.toString(bindInt));
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindInteger(): "+e.toString());
    }
    return errorCode;
  }
  /** bind an int with bind number. Index starts from 1 */
  public short bindInt(int bindNum, int bindInt) throws SqlbaseException {	
    try {
      errorCode= bindBuffer(bindNum, Integer.toString(bindInt));
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindInteger(): "+e.toString());
    }
    return errorCode;
  }

  
  /** bind a long with bind name. */
  public short bindLong(String bindName, long bindLong) throws SqlbaseException {	
    try {
      errorCode=bindBuffer(bindName,Long.toString(bindLong));
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindLong(): "+e.toString());
    }
    return errorCode;
  }
  
  /** bind a long with bind number . Index starts from 1 */
  public short bindLong(int bindNum, long bindLong) throws SqlbaseException {

    try {
      errorCode=bindBuffer(bindNum,Long.toString(bindLong));
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindLong(): "+e.toString());
    }
    return errorCode;
  }
	

  /** bind a float with bind name. */
  public short bindFloat(String bindName, float bindFlt) throws SqlbaseException {

    try {
      // Float.toString can produce exponent form, for example 1.0E10.
      errorCode=bindBuffer(bindName,Float.toString(bindFlt));
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindFloat(): "+e.toString());
    }
    return errorCode;
  }

  /** bind a float with bind number. Index starts from 1 */
  public short bindFloat(int bindNum, float bindFlt) throws SqlbaseException {

    try {
      errorCode=bindBuffer(bindNum,Float.toString(bindFlt));
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindFloat(): "+e.toString());
    }
    return errorCode;
  }

  /** bind a double with name.*/
  public short bindDouble(String bindName, double bindDbl) throws SqlbaseException {
    try {
      errorCode=bindBuffer(bindName,Double.toString(bindDbl));
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindDouble(): "+e.toString());
    }
    return errorCode;
  }
  
  /** bind a double with number. Index starts from 1 */
  public short bindDouble(int bindNum, double bindDbl) throws SqlbaseException {
    try {
      errorCode=bindBuffer(bindNum,Double.toString(bindDbl));
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindDouble(): "+e.toString());
    }
    return errorCode;
  }

  /** bind a BigDecimal with bind name.*/
public short bindBigDecimal(String bindName,BigDecimal bindBigDec) throws SqlbaseException {
    	
    try {
      // A null BigDecimal throws NullPointerException here, which the SqlbaseException handler
      // does not catch; the Date, Time and Timestamp binders behave the same way.
      errorCode=bindBuffer(bindName, bindBigDec.toString());
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindBigDecimal(): "+e.toString());
    }
    return errorCode;
  }

  /** bind a BigDecimal with bind number. Index starts from 1 */
public short bindBigDecimal(int bindNum,BigDecimal bindBigDec) throws SqlbaseException {
    
    try {
      errorCode=bindBuffer(bindNum,bindBigDec.toString());
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindBigDecimal(): "+e.toString());
    }
    return errorCode;
  }
  
  /** bind a boolean with bind name. */
public short bindBoolean(String bindName, boolean bindBool) throws SqlbaseException {
    
    // Both overloads always reject boolean values.
    throw new SqlbaseException("bindBoolean(): not supported!");
  }

  /** bind a boolean with bind number. Index starts from 1 */
public short bindBoolean(int bindNum, boolean bindBool) throws SqlbaseException {
    
    throw new SqlbaseException("bindBoolean(): not supported!");
  }

  /** bind a string with name. */
  public short bindString(String bindName, String bindStr) throws SqlbaseException{
    try {
      errorCode=bindBuffer(bindName,bindStr);
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindString(): "+e.toString());
    }
    return errorCode;
  }

  /** bind a string with bind number. Index starts from 1 */
public short bindString(int bindNum, String bindStr) throws SqlbaseException {
    try {
      errorCode=bindBuffer(bindNum,bindStr);

    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindString(): "+e.toString());
    }
    return errorCode;
  }
  
  /** bind a date with bind name.*/
  public short bindDate(String bindName, Date bindDate) throws SqlbaseException {
    
    try {
      // The text comes from java.sql.Date.toString, in yyyy-mm-dd form.
      errorCode=bindBuffer(bindName, bindDate.toString());

    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindDate(): "+e.toString());
    }
    return errorCode;
  }
  
  /** bind a date with bind number. Index starts from 1 */
public short bindDate(int bindNum, Date bindDate) throws SqlbaseException {
    
    try {
      errorCode=bindBuffer(bindNum, bindDate.toString());
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindDate(): "+e.toString());
    }
    return errorCode;
  }

  /** bind a time with bind name.*/
public short bindTime(String bindName, Time bindTime) throws SqlbaseException{
    
    try {
      errorCode=bindBuffer(bindName,bindTime.toString());

    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindTime(): "+e.toString());
    }
    return errorCode;
  }

  /** bind a time with bind number. Index starts from 1 */
public short bindTime(int bindNum, Time bindTime) throws SqlbaseException{
    
    try {
      errorCode=bindBuffer(bindNum,bindTime.toString());

    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindTime(): "+e.toString());
    }
    return errorCode;
  }
  
  /** bind a Timestamp with bind name.*/
public short bindTimestamp(String bindName, Timestamp bindTimestamp) throws SqlbaseException {
    
    try {
      // Timestamp.toString gives yyyy-mm-dd hh:mm:ss followed by a fraction with at least one
      // digit.
      errorCode=bindBuffer(bindName, bindTimestamp.toString());
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindTimestamp(): "+e.toString());
    }
    return errorCode;
  }

  /** bind a Timestamp with bind number. Index starts from 1 */
public short bindTimestamp(int bindNum, Timestamp bindTimestamp) throws SqlbaseException {
    
    try {
      errorCode=bindBuffer(bindNum, bindTimestamp.toString());
    } catch (SqlbaseException e) {
      throw new SqlbaseException("bindTimestamp(): "+e.toString());
    }
    return errorCode;
  }
  	
	
	
	

  /**
   * Streams len bytes from bindLVC to the server in blocks under function code 11, then closes
   * with function code 13. Only after both steps succeed is the bind slot marked as filled, with
   * an empty descriptor that sendExecuteCommand skips, so the data is not sent again at execute.
   */
  public short bindLongVarChar(int bindNum, InputStream bindLVC, int len) throws SqlbaseException {

    // Every exit restores this saved state, except success, where the count check below may raise
    // it to 4.
    byte prevState = cursorState;

    if(numberOfBindVariable == 0) {
      cursorState = prevState;
      throw new SqlbaseException("bindLongVarChar(): no bind is needed!");
    }
    if (bindNum > 255 || bindNum < 1 || bindNum > numberOfBindVariable)  {
      cursorState = prevState;
      throw new SqlbaseException("bindLongVarChar(): bind number out of range!");
    }
    
    cursorState = 10;

    
    SqlbaseMessageBindName mbn = SqlbaseMessageBindNameFactory.getObject(SqlbaseSession.cdmVersion);
    mbn.setBindByNumberFlag((byte) 1);
    mbn.setUnsignedLengthOrNumber((short) (bindNum-1));

    SqlbaseMessageBindData mbd = SqlbaseMessageBindDataFactory.getObject(SqlbaseSession.cdmVersion);
    mbd.setBindDataCharacterset((short) 1);

    if(mhd == null ) mhd = new SqlbaseMessageHeader();
    if(rsm == null ) rsm = new SqlbaseResponseMessage();
    short rcd=0;

    prepareMessageHeader((byte) 11);
    
    int bufSize=0;
    // Each block leaves 36 bytes of the output message for the header and bind prefixes; with a
    // size of 32000, 70000 bytes go out as 31964, 31964 and 6072, in three blocks.
    int bufLength=session.getOutputMessageSize()-8-24-4;
    int bufRemain=len;
    int blOffSet=0;

    int nBlockNumber=0;
  
    // send the data in blocks that fit into the output message
    while(bufRemain > 0){
      bufSize=(bufRemain<bufLength)?bufRemain:bufLength;
      
      try{
	rcd=sendWriteLongCommand(mhd, rsm, mbn, mbd, nBlockNumber, null ,bindLVC, bufSize);
      }
      catch(SqlbaseException e){
	cursorState = prevState;
	throw new SqlbaseException("bindLongVarChar(): "+e.toString());		
      }
      
      // A positive server code stops the streaming and is returned without sending the closing
      // message.
      if(rcd > 0){
	cursorState = prevState;
	return rcd;
      }
      
      bufRemain-=bufSize;
      nBlockNumber++;
    }//end while
    

    cursorState = 11; 
    // A len of zero or less skips the loop and sends only this closing message.
    prepareMessageHeader((byte) 13);

    try{
      rcd=sendHeaderCommand(mhd, rsm);
    }
    catch(SqlbaseException e){
      cursorState = prevState;
      throw new SqlbaseException("bindLongVarChar(): "+e.toString());		
    }
    cursorState = prevState;


    if(rcd ==0 )
      {
	// The placeholder has no bind-name message, so sendExecuteCommand's null check passes over it.
	if(numericBindDescArray[bindNum-1] == null)
	  {
	    totalNumberOfBindData++;
	    numberOfBindData++;
	    SqlbaseBindDescriptor bnd = new SqlbaseBindDescriptor();
	    numericBindDescArray[bindNum-1] = bnd;
	  }
      if (totalNumberOfBindData == numberOfBindVariable) {
	cursorState = 4;
      }	
      }

 return rcd;
  }

  private  short sendWriteLongCommand(SqlbaseMessageHeader mhd, SqlbaseResponseMessage rsm,
				SqlbaseMessageBindName mbn, SqlbaseMessageBindData mbd, int nBlockNumber, byte[] bndNm, InputStream bindLVC, int bufSize) 
  	throws SqlbaseException 
  {
		
    short rcd = 0;

    int wloMsgSize = 8+
                               ((mbn == null) ? 0 : 4)+
                               ((bndNm == null) ? 0 : bndNm.length)+
			       bufSize;

    synchronized (sock) {	

      try {
	mos.writeObject(mhd);

	// Only the first block carries the bind-name message, plus the bind-data message from protocol
	// version 8 on; later blocks carry data only.
	if (nBlockNumber == 0) {
	  mos.writeObject(mbn);
	  if (SqlbaseSession.cdmVersion >= 8)
	    mos.writeObject(mbd);
	}
	if (bndNm != null && bndNm.length > 0)
	  mos.writeBytes(bndNm);
	// Reads exactly bufSize bytes from the stream into the message.
	mos.writeBytes(bindLVC, bufSize);
      } catch (IOException e) {
	throw new SqlbaseException("writing longVarChar command"+e.getMessage());
      }
      mos.sendToServer(dout);
      rcd = processResponse();
    }
    return rcd;
  }

  
  /**
   * Sends a bare header and returns the server's error code.
   */
  private short sendHeaderCommand(SqlbaseMessageHeader mhd, SqlbaseResponseMessage rsm)
  	throws SqlbaseException 
  {
		
    
    short rcd = 0;

    synchronized (sock) {
      mos.writeObject(mhd);
      mos.sendToServer(dout);
      rcd = processResponse();
      
    }
    return rcd;
  }
  
  
  /**
   * Waits for one reply, reads it and decodes it, leaving it in rcvBuf and mis and returning its
   * error code.
   */
  private short processResponse() throws SqlbaseException {

    int rcvSiz=0;

    try{

      if(in == null) in = sock.getInputStream();
      if(din == null ) din= new DataInputStream(in);	

      // Counts down by one for each millisecond slept; a clientTimeOut of 5000 allows about 5000
      // polls, and 0 or a negative value fails after the first one.
      int clnTO=clientTimeOut;
      // poll for the response, one millisecond at a time
      while(din.available()==0) {
	try{
	  Thread.sleep(1);
	}
	catch(InterruptedException timeout){
	  throw new SqlbaseException("pr(): "+timeout.toString());
	}
	if(canceledByParent){
	  canceledByParent=false;
	  throw new SqlbaseException("pr(): canceled by parent object");
	}		
	
	--clnTO;
	if( clnTO == 0  || clnTO < 0)  throw new SqlbaseException("process response: wait time "+clientTimeOut+" milliseconds expired");	
	
      }// end while
      

      // Only the bytes already available are read; the two extra array bytes lie beyond the
      // received data.
      rcvSiz=din.available();
      rcvBuf = new byte[rcvSiz+2];
      din.readFully(rcvBuf,0,rcvSiz);
      // first 2 bytes hold the message length
      short lowByte=(short)(rcvBuf[0] & 0xff);
      short highByte=(short)(rcvBuf[1] & 0xff);
      // The length prefix is little-endian: the bytes 0x10, 0x01 give 0x0110, which is 272.
      short sByteCnt =  (short) (((highByte & 0xFF ) << 8 ) | lowByte);
      // If the prefix announces more than has arrived, the rest is read and joined on. With a
      // prefix of 272 and 100 bytes read, ln is 174, giving 274 bytes received (the prefix plus
      // 272), followed by two zero bytes from the new buffer.
      if(sByteCnt > rcvSiz - 2){
	
	ros.reset();
	ros.write(rcvBuf,0,rcvSiz);
	int ln = sByteCnt - rcvSiz-2 + 4;
	rcvBuf= new byte[ln+2];
	din.readFully(rcvBuf,0,ln);
	ros.write(rcvBuf,0,ln+2);
	rcvBuf = ros.toByteArray();
      }
    }// end try
    
    catch (IOException rf) {
      // A read failure is recorded and rethrown as SqlbaseException.
      lastException=rf;
      cleanUp();
      throw new SqlbaseException("process response: failure in read response message!");
    }
    // Decoding uses the back-end endianness and starts with the response message, whose error code
    // becomes the return value; later parsers continue from mis.
    mis = new SqlbaseMessageInputStream(rcvBuf, backEndEndianness);
    mis.readObject(rsm);
    errorCode  =  rsm.getErrorCode();
    return errorCode;
  }

    
  /**
   * Refreshes the shared header for the next request: cursor and session numbers, a zero checksum,
   * flags cleared and then set to 1, and the given function code. It also creates the header and
   * response objects if they are missing, so callers can rely on both afterwards.
   */
  private void prepareMessageHeader(byte functionCode) {
    if(mhd == null ) mhd = new SqlbaseMessageHeader();
    mhd.setCursor(cursorNumber);
    mhd.setCheckSum((short) 0x00);
    mhd.setFuncCode(functionCode);
    mhd.clrFlag();
    mhd.setFlag((byte) 1);
    mhd.setSession(sessionNumber);
    if (rsm == null ) rsm = new SqlbaseResponseMessage();
  }	   

  // get compiled results
  private short sendGetCompiledResults(SqlbaseMessageHeader mhd, boolean extraNullByte)
    throws SqlbaseException {
    short rcd = 0;
    synchronized (sock) {
      try {
	mos.writeObject(mhd);
	if (extraNullByte) mos.writeByte(0);
      }
      catch (IOException ie) {
	lastException=ie;
	cleanUp();
	throw new SqlbaseException("send Compile Command: "+ie.toString());
      }		
      mos.sendToServer(dout); 
      rcd = processResponse();

    }//end of sync block
   
    return rcd;
  }


	
	
  // sends the command text, UTF-8 encoded (with BOM for older unicode servers)
  private short sendCompileCommand(SqlbaseMessageHeader mhd, SqlbaseResponseMessage rsm, String sqlCmd, boolean extraNullByte)        
    throws SqlbaseException {
      
    short rcd = 0;

    synchronized (sock) {
      try {
	mos.writeObject(mhd);
	// Below protocol version 8, Unicode servers get the UTF-8 byte order mark followed by UTF-8
	// text, and other servers get platform default bytes; from version 8 on, plain UTF-8 is sent.
	if (SqlbaseSession.cdmVersion < 8) {
	  if(session.isUnicodeSupported()) {
	    byte[] bom = {(byte)0xef, (byte)0xbb, (byte)0xbf};
	    mos.writeBytes(bom);
	    mos.writeBytes(sqlCmd.getBytes("UTF-8"));
	  } else {
	    mos.writeBytes(sqlCmd.getBytes());
	  }
	} else {
	  mos.writeBytes(sqlCmd.getBytes("UTF-8"));
	}
	if (extraNullByte) mos.writeByte(0);
      } catch (IOException ie) {
	lastException=ie;
	cleanUp();
	throw new SqlbaseException("send Compile Command: "+ie.toString());
      } catch (Exception e) {
	lastException=e;
	cleanUp();
	throw new SqlbaseException("send Compile Command: "+e.toString());
      }
      mos.sendToServer(dout);			
      rcd = processResponse();		
      // Any positive code other than 1301 is returned without parsing. For 1301, the input message
      // size is raised to 32000 and function code 52 fetches the compiled results, whose reply
      // replaces rcvBuf and mis.
      if(rcd > 0)
	{
	  if(rcd==1301)
	    {
	      setInMessage((short)32000);
	      prepareMessageHeader((byte) 52);

	      try{
		sendGetCompiledResults(mhd, extraNullByte);
	      }
	      catch(SqlbaseException se){
		// The original exception text is not carried into this message.
		throw new SqlbaseException("Unable to Get Results");
	      }		
	    }
	  else
	    {
	      return rcd;
	    }
	}
    }//end of sync block
    // Reached on code 0 or after the 1301 path; the compile descriptor is read from mis, which
    // holds the latest reply.
    return processCompileResponse(rcvBuf, 26,backEndEndianness);

  }

  private short sendExecuteCommand(SqlbaseMessageHeader mhd, SqlbaseResponseMessage rsm) throws SqlbaseException {
    if(esm == null) esm = new SqlbaseExecuteMessage();
    // Executes are always sent with current-of-cursor set to 0; positioned updates rely on the row
    // id bound by bindRowIdForCurrentOfCursor.
    esm.setCurrentOfCursor((short)0);
    short rcd=0;
    synchronized (sock) {
      try {

        byte[] mbBuf   =   null;  // buffer for Bind data of queries  

        mos.writeObject(mhd);
        mos.writeObject(esm);
	
        // Numeric bindings go first, in slot order, each as name message, data message and data
        // bytes; empty slots and long-data placeholders without a name message are skipped.
        if (numberOfBindVariable > 0) {
          for (int d = 0; d < numericBindDescArray.length; d++) {        // Write out Numeric bind vars
            SqlbaseBindDescriptor tmp = numericBindDescArray[d];
            if (tmp != null) {
              if(tmp.getMBN() == null)
                continue;
              mbn = tmp.getMBN();
              mbd = tmp.getMBD();
              mos.writeObject(mbn);
              mos.writeObject(mbd);
              mbBuf = tmp.getBindData();
              mos.writeBytes(mbBuf);
            }
          }
          // Named bindings follow in the order they were bound; unlike numeric ones, their name
          // bytes come between the name message and the data message.
          if ((numberOfNamedBindData > 0) && (nmBndDescSet.size() > 0)) {
            Enumeration eBnd = nmBndDescSet.elements();
            while (eBnd.hasMoreElements()) {
              SqlbaseBindDescriptor  tmp = (SqlbaseBindDescriptor)eBnd.nextElement();
              mbn = tmp.getMBN();
              mos.writeObject(mbn);
		
              mbBuf = tmp.getBindName();
              mos.writeBytes(mbBuf);
		
              mbd = tmp.getMBD();
              mos.writeObject(mbd);
		
              mbBuf = tmp.getBindData();
              mos.writeBytes(mbBuf);
            }
          }
        } // end of writing binding variables

      } catch (IOException e) {
	lastException=e;
	cleanUp();
	throw new SqlbaseException("sec(): " + e.toString());
      }
      // If the whole message exceeds the session's output size, the size is raised to the message
      // length plus two, capped at 32000: a 1500-byte message with a 1024 limit sets 1502.
      int msgBufferSize = mos.size();
      if(msgBufferSize > session.getOutputMessageSize()){
	if((msgBufferSize+2)>32000){
	  session.setOutputMessageSize(getUnsignedCursorNumber(), (short)32000);
	}
	else{
	  session.setOutputMessageSize(getUnsignedCursorNumber(), (short)(msgBufferSize+2));
	}
      }
      mos.sendToServer(dout);
      rcd = processResponse();
    }
    // Server error codes are returned before the execute response is parsed.
    if(rcd > 0)
      return rcd;
    try{

      rcd = processExecuteResponse(mis);

    }catch(SqlbaseException e){
      
      throw new SqlbaseException("sec(): "+e.toString());		
    }
		
    return rcd;
	
  }

  /**
   * Reads the execute reply from mis: first a descriptor that must be of type 9, then the execute
   * response holding the row count. A short reply ends there; a longer one must continue with a
   * type 12 descriptor and a fetch message, which supplies the select item count and sets the
   * cursor flags.
   */
  private short processExecuteResponse(SqlbaseMessageInputStream mis) throws SqlbaseException {
					
    if(msd == null) msd=new SqlbaseMessageDescriptor();
    mis.readObject(msd);
    short msgType=msd.getUnsignedMessageType();
		
    if(msgType != 9) throw new SqlbaseException("per(): invalid execute response!");
		
    if (erm == null) erm=new SqlbaseExecuteResponse();
    mis.readObject(erm);
    numberOfRow=erm.getUnsignedNumberOfRow();	
    // A reply buffer of 36 bytes or fewer carries no fetch part, and the method returns with only
    // the row count set.
    if( rcvBuf.length-4 <= 32) return 0;
    cursorFlag.set(17);
    cursorFlag.set(3);
    cursorFlag.clear(24);
    cursorFlag.clear(22);
    mis.readObject(msd);
    msgType=msd.getUnsignedMessageType();

    if(msgType != 12) throw new SqlbaseException("per(): invalid fda format!");
		
    // The starting row number is taken from the row count in this same reply.
    startRowNumber = numberOfRow;

    if(null == fda)
        fda = SqlbaseFetchDatabaseMessageFactory.getObject(SqlbaseSession.cdmVersion);
    mis.readObject(fda);

    numberOfSelectItem=fda.getUnsignedNumberOfSelectItem();
    cursorFlag.set(28);
    if(cursorFlag.get(4) && cursorFlag.get(28)){}

    return 0;
  }

  public StringBuffer getNameOfCursor() {
    return nameOfCursor;
  }

  /**
   * Reads the compile descriptor from mis and sets the select and bind counts and the cursor name.
   * It returns 231 when versionNumber is below 3, and 2502 when select items were reported but no
   * select info was sent, in both cases before any column descriptor is read. Otherwise it reads
   * the describe info, and reads the fully qualified names when flag bit 0x08 is set and there are
   * select items.
   */
  private short processCompileResponse(byte[] rcvBuf, int offset, int endian) {					
    
    if(cda==null) cda=SqlbaseCompileDatabaseMessageFactory.getObject(SqlbaseSession.cdmVersion);
    mis.readObject(cda);
    numberOfSelectItem=cda.getUnsignedNumberOfSelectItem();	
    numberOfBindVariable=cda.getUnsignedNumberOfBindVariable();	
    nameOfCursor=cda.getCursorName();

    if(numberOfBindVariable > 0) {		
      // The numeric bind array is reallocated empty for each compile, but only when the command
      // has bind variables.
      numericBindDescArray=new SqlbaseBindDescriptor[numberOfBindVariable];		
    }

    if(versionNumber < 3 ) {
      return  231;
    }
			
    numberOfIntoVariable=cda.getUnsignedNumberOfIntoVariable();	
    numberOfCompileSelectInfo=cda.getUnsignedNumberOfCompileSelectInfo();
	
    if((numberOfCompileSelectInfo == 0) && (numberOfSelectItem != numberOfCompileSelectInfo)) {
      return  2502;
    }
    processDescribeInfo(mis);
		
    byte cdaFlags=cda.getFlags();
    byte test=(byte)(cdaFlags & 0x08);
    if( test == 0x08 && numberOfSelectItem > 0)processFullyQualifier(mis);    
    return 0;
  }
  
  /**
   * First skips the header and label bytes of every column, measured from the default-charset
   * bytes of the stored strings, then reads three length-prefixed names per column.
   */
  private void processFullyQualifier(SqlbaseMessageInputStream mis){      
    String uid="";
    String table="";
    String column="";
    for(int i=0;i<numberOfCompileSelectInfo;i++)
      {
	// Skip header and label info
        SqlbaseColumnDescriptor tmp = (SqlbaseColumnDescriptor)selDescSet.elementAt(i);
	int j=tmp.getColumnHeader().getBytes().length;
	if(j>0)mis.skipBytes(j);
	j=tmp.getColumnLabel().getBytes().length;
	if(j>0)mis.skipBytes(j);
      }
    fqn.removeAllElements();
   
    //Reads fully qualified columns for each 
    for(int i=0;i<numberOfCompileSelectInfo;i++)
      {
	// Each length counts one byte more than the characters kept, and only length minus one bytes
	// are read; a length of 1 or less reads nothing and keeps the uid or table of the previous
	// column.
	int uidLen=mis.readByte();
	if(uidLen>1)
	  {
	    byte[] buid=new byte[uidLen];	
	    int j;
	    for(j=0;j<uidLen-1;j++){
	      buid[j]=mis.readByte();
	    }
	    uid=new String(buid, 0, uidLen-1);		  
	  }  
	int tblLen=mis.readByte();
	if(tblLen>1)
	  {
	    byte[] btblName=new byte[tblLen];
	    int j;
	    for(j=0;j<tblLen-1;j++){
	      btblName[j]=mis.readByte();
	    }
	    table=new String(btblName, 0, tblLen-1);
	  }	  
	int colLen=mis.readByte();
	StringBuffer fqCol=new StringBuffer();
	fqCol.setLength(0);
	// Only a column length above 1 produces text; for "SYSADM", "EMP" and "ID" the entry is
	// "SYSADM.EMP.ID", otherwise the entry is empty.
	if(colLen>1)
	  {
	    byte[] bcolName= new byte[colLen];
	    fqCol.append(uid);
	    fqCol.append(".");
	    fqCol.append(table);
	    fqCol.append(".");
		  
	    int j;
	    for(j=0;j<colLen-1;j++){
	      bcolName[j]=mis.readByte();
	    }
	    column=new String(bcolName, 0, colLen-1);
	    fqCol.append(column);
	  }
	fqn.addElement(fqCol);	  
      }    	
  }

  /**
   * col is 1-based; a value above the compiled column count throws, and so does an empty list.
   */
  public String getFullQualifiedColumnName(int col) throws SqlbaseException{
    if(col > numberOfCompileSelectInfo) throw new SqlbaseException("invalid column");
    if(fqn.isEmpty()) throw new SqlbaseException("column name does not exist");
    StringBuffer tmp = (StringBuffer)fqn.elementAt(col-1);
    return tmp.toString(); 
  }
  
  /**
   * Replaces the descriptor list outright; processDescribeInfo later clears and refills whatever
   * list is set here.
   */
  public void setSelectDescriptors(Vector extSelDescSet) {
    selDescSet = extSelDescSet;
  }
  
  /**
   * Builds one column descriptor per select info entry. Header and label text are copied from
   * rcvBuf at the entry's offset plus 2, which skips the length prefix, after checking that the
   * range fits the buffer; a header at offset 10 with length 4 uses bytes 12 to 15.
   */
  private void processDescribeInfo(SqlbaseMessageInputStream mis){
    selDescSet.removeAllElements();
    for(int i=0;i<numberOfCompileSelectInfo;i++) {
      SqlbaseCompileSelectInfo tmpCSI = SqlbaseCompileSelectInfoFactory.getObject(SqlbaseSession.cdmVersion);
      mis.readObject(tmpCSI);
      SqlbaseColumnDescriptor tmpSelectDesc=new SqlbaseColumnDescriptor();
      tmpSelectDesc.setCSI(tmpCSI);
      int chl=tmpCSI.getUnsignedColumnHeaderLength();
      int cho=tmpCSI.getUnsignedColumnHeaderOffset();
      if(chl < 0 || cho < 0 || (long)cho+2+chl > rcvBuf.length)
        throw new SqlbaseException("pdi(): column header out of message bounds");
      byte[] bcolHdr=new byte[chl];
      int j;
      for(j=0;j<chl;j++)bcolHdr[j] =rcvBuf[cho+2+j];
      // The bytes are decoded with the platform default charset.
      tmpSelectDesc.setColumnHeader(new String(bcolHdr));
      int lbl=tmpCSI.getUnsignedLabelInfoLength();
      int lbo=tmpCSI.getUnsignedLabelInfoOffset();
      if(lbl < 0 || lbo < 0 || (long)lbo+2+lbl > rcvBuf.length)
        throw new SqlbaseException("pdi(): label info out of message bounds");
      byte[] blblInfo=new byte[lbl];
      for(j=0;j<lbl;j++)blblInfo[j] =rcvBuf[lbo+2+j];
      tmpSelectDesc.setColumnLabel(new String(blblInfo));
      selDescSet.addElement(tmpSelectDesc);
    }
  }





  private void cleanUp(){

  }

		
}
