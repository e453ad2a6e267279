/*
 * Reads the rows of one cursor's result set over that cursor's socket and turns column values into
 * Java types. setParentCursor copies the cursor's session, cursor number, endianness and flags,
 * and wraps the cursor's first reply buffer in mis. fetchNext then reads a row flag, a 20-byte row
 * id and one SqlbaseColumnField per select item from that stream, and sends a fetch command
 * (function code 5) when fewer than 20 bytes remain. Long columns are pulled on demand with
 * read-long commands, while the row stream and its buffer are set aside and then restored. The
 * typed getters go through getString, which decodes text by charset, numbers from a base-100 byte
 * format, and dates from day counts.
 */
package jdbc.unify.sqlbase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.BitSet;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

public class SqlbaseResult {
  /* socket connection */
  private Socket            sock = null;
  private OutputStream      out = null;
  private InputStream       in = null;

  private DataOutputStream  dout = null;
  private DataInputStream   din = null;

  /* input & output streams for sending messages                   */
  SqlbaseMessageOutputStream mos = null;
  SqlbaseMessageInputStream  mis = null;

  /**
   * Holds the latest reply from processResponse, and mis reads from it. The read-long path swaps
   * it out through fetBuf so the row data survives a long-column request.
   */
  private byte[] rcvBuf = null;
  /**
   * Save slot for rcvBuf while the reply to a read-long or header command replaces it.
   */
  private byte[] fetBuf = null;
  /**
   * Reply to the last read-long command; the column's next chunk starts at byte 26.
   */
  private byte[] lvcBuf = null;
  private byte[] fldBuf = null;

  public byte sessionNumber = (byte)0;
  public short cursorNumber = (short)0;
  public int cursorID = 0;

  public int versionNumber = 0;

  private int rowIdOffset;
  private int  numberOfSelectItem    = 0;
  private int  currRowNumber         = 0;
  private byte parentCursorState     = 0;
  private BitSet parentCursorFlag    = null;
  /**
   * State codes as this class uses them: 6 after the first buffer is set up, 7 after a refetch, 8
   * at end of data, 9 while a long column is being read, and 11 when a long column has run out of
   * data. fetchNext and flushFetchBuffer act only in state 6 or 7.
   */
  private int resultState = 0;

  private TimeZone hostTZ = null;
  private Calendar calendar = null;
  /**
   * Standard (non-daylight) offset of the host zone in milliseconds. It is taken once in
   * initResult and used by convertToDate and convertToTime.
   */
  private long zone_offset = 0;

  StringBuffer sqlCommand           = null;

  /* Column SelectDescriptors vector */
  Vector selDescSet                 = null;
  /**
   * Row id of the current row: 20 raw bytes filled by fetchNext and rendered as text by getRowId.
   */
  byte[] rid                        = null;
  SqlbaseFetchDatabaseMessage fda      = null;
  SqlbaseMessageDescriptor msd         = null;
  SqlbaseMessageHeader mhd             = null;
  SqlbaseResponseMessage rsm           = null;
  SqlbaseMessageRowFlag mrf            = null;

  SqlbaseFetchColumnDatabaseMessage fcd = null;

  /**
   * Fields of the current row. The array is indexed from 0, while the public getters take 1-based
   * columns.
   */
  SqlbaseColumnField currRow[]         = null;

  /* public holder for last exception */
  public                  Exception lastException;

  int backEndEndianness     =  0;
  short backEndAttributes   = (short)0;

  short errorCode           = (short)0;

  int frontEndEndianness    = 0;
  int clientTimeOut;

  boolean rollBackFlag      = false;

  SqlbaseCursor   parentCursor = null;

  boolean preFetched = true;

  /**
   * Set by the last getString, getBytes or getLongVarChar call; wasNull(int) reports it for any
   * column.
   */
  boolean wasNull = false;

  int rowOffSet = 0;
  int dataOffSet = 0;

  int rowSize = 0;

  byte fieldCount = 0;
  byte rowFieldCount = 0;

  byte schemaCount = 0;
  Vector schema = null;

  private int numberOfRows = 0;
  private int avail = 0;

  /**
   * Collects the pieces of a reply that arrives in more than one read in processResponse.
   */
  private ByteArrayOutputStream ros = new ByteArrayOutputStream();
  
  /**
   * Sets only the endianness, the reply wait and the output stream. setParentCursor must run
   * before any fetching, since it supplies the socket, the cursor identity and the first buffer.
   */
  public SqlbaseResult (int endian, int milliSecondsTimeOut) {
    backEndEndianness   = endian;
    clientTimeOut = milliSecondsTimeOut;
    mos = new SqlbaseMessageOutputStream(endian);
  }

  /**
   * Unlike the other constructor, this one starts in state 6 and creates the response, descriptor,
   * fetch and row-flag messages up front. The kind of fetch message depends on
   * SqlbaseSession.cdmVersion.
   */
  public SqlbaseResult (int endian, byte fieldCount) {
    backEndEndianness   = endian;
    this.fieldCount = fieldCount;
    clientTimeOut = 60000;   // the wait for replies that a session starts with
    mos = new SqlbaseMessageOutputStream(endian);
    resultState = 6;
    rsm = new SqlbaseResponseMessage ();
    msd                 = new SqlbaseMessageDescriptor();
    fda = SqlbaseFetchDatabaseMessageFactory.getObject(SqlbaseSession.cdmVersion);

    mrf                 = new SqlbaseMessageRowFlag();
  }

  public void addSchema(SqlbaseColumnDescriptor cd) {
  }

  public Vector getSchemas() {
    return schema;
  }

  public void begin() throws SqlbaseException {
    schema = new Vector();
  }
  
  /**
   * Throws unless both the current row and the schema hold exactly fieldCount entries.
   */
  public void end() throws SqlbaseException {
    if (rowFieldCount != fieldCount) {
      throw new SqlbaseException("incomplete current row construction!");
    }
    if (schemaCount != fieldCount) {
      throw new SqlbaseException("incomplete column descriptor construction");
    }
  }
  
  public void addRow() {
  }
  
  public void insertObject(int col, Object o) throws SqlbaseException {
  }

  /**
   * Requires parentCursor to be set already, because prepareFetchBuffer reads its buffer;
   * setParentCursor assigns it first. The row counter restarts at 0 on each call.
   */
  public void initResult (SqlbaseCursor parentCur) {
    sock                = parentCur.getSocket();
    cursorNumber        = parentCur.getUnsignedCursorNumber();
    sessionNumber       = parentCur.getUnsignedSessionNumber();
    backEndEndianness   = parentCur.getBEEndianness();
    frontEndEndianness  = parentCur.getFEEndianness();
    parentCursorFlag    = parentCur.getCursorFlag();
    resultState         = parentCur.getState();
    numberOfSelectItem  = parentCur.getNumberOfSelectItem();
    currRowNumber       = 0;

    // zone offset of the host's default time zone, used when
    // converting dates and times
    hostTZ              = TimeZone.getDefault();
    calendar            = new GregorianCalendar(hostTZ);
    zone_offset         = calendar.get(Calendar.ZONE_OFFSET);

    prepareFetchBuffer ();
  }

  /**
   * Positions mis at the start of the row data in the cursor's reply buffer. It skips 2 bytes and
   * then 24. If more than 4 bytes remain, it skips 4 and reads an unsigned row count. If more than
   * 8 remain after that, it skips 4 more and reads the select item count. With no buffer it
   * returns early, and rid and mis stay unset.
   */
  private void prepareFetchBuffer () {
    rcvBuf              = parentCursor.getBuffer();
    if (rcvBuf == null) {
      return;
    }

    rid                 = new byte [20];

    mis = new SqlbaseMessageInputStream (rcvBuf, backEndEndianness); 

    resultState = 6;

    mis.skipBytes (2);
    mis.skipBytes (24);

    if (mis.available() > 4) {
      mis.skipBytes (4);

      numberOfRows = mis.readUnsignedInt ();
    }

    avail = mis.available ();

    if (avail > 8) {
      mis.skipBytes (4);

      // The count is one byte wide before cdmVersion 8 and two bytes wide from 8 on. The masks
      // read it as unsigned, so a byte of 0xFF gives 255 rather than -1.
      if (SqlbaseSession.cdmVersion < 8) {
        numberOfSelectItem = ((int)mis.readByte() 
            & 0x00ff);
      } else {
        numberOfSelectItem = ((int)mis.readShort() 
            & 0x00ffff);
      }
    }
  }

  public int getState () {
    return resultState;
  }

  /**
   * Encodes each of the 20 row-id bytes as two letters, high nibble first, mapping nibble values 0
   * to 15 onto 'A' to 'P'. For example, byte 0x3F becomes "DP". The result is 40 characters, or
   * null once the result has reached state 8.
   */
  public String getRowId () {
    if (resultState == 8) return null;

    char [] ridBuf = new char [40];
    for (int i = 0; i < 20; i++) {
      ridBuf [2*i]   = (char)(((rid[i] >>> 4) & 0xf) + (int) 'A');
      ridBuf [2*i+1] = (char)((rid[i] & 0xf) + (int) 'A');
    }
    return (new String (ridBuf));
  }

  /**
   * Leaves only the final 6 bytes of the current buffer unread. The next fetchNext reads a row
   * flag from them and then, finding fewer than 20 bytes, asks the server for more rows.
   */
  public void flushFetchBuffer () {
    if (mis == null) return;
    if (resultState != 6 && 
        resultState != 7) return;

    int i = 0;
    synchronized (mis) {
      // skip everything but the last 6 bytes
      i = mis.available ();
      i -= 6;
      if (i > 0) {
        mis.skipBytes (i);
      }
    }
  }

  /**
   * Tells the server the input message size: function code 50 followed by the size as a short.
   * Returns the server's error code. Sizes above 32000 are rejected before anything is sent.
   * fetchNext calls this with exactly 32000 after a fetch reply of 1310.
   */
  public short setInMessage (short inmessage) {
    if (inmessage > 32000) {
      throw new SqlbaseException ("Input message size exceeds the maximum (ie, 32000) " +
          "supported by the jdbc driver.");
    }

    if (mhd == null) {
      mhd             = new SqlbaseMessageHeader (); 
    } 

    prepareMessageHeader (mhd, (byte)50);

    if (rsm == null) {
      rsm = new SqlbaseResponseMessage ();
    } 

    short rcd = 0;
    // Locking the socket, as the other senders in this class do, keeps the header, the size and
    // the reply of this exchange from interleaving with another command on the same socket.
    synchronized (sock) {
      try {
        if (out == null) {
          out = sock.getOutputStream();
        }
        if (dout == null) {
          dout = new DataOutputStream (out);
        }  
      } catch (IOException e) {
        throw new SqlbaseException (
            "Set In Message: " 
            + e.toString ());
      }

      mos.writeObject (mhd); 

      /* field #1 - inmessage, in_message_size - 2 bytes */
      try {
        mos.writeShort (inmessage);
      } catch (IOException ie) {
        throw new SqlbaseException ("Cant set inmessage");
      }

      /* send mesaage to server */
      mos.sendToServer(dout);

      /* get response */
      rcd = processResponse ();
    } 
    return rcd;
  }

  /**
   * Advances to the next row and returns 0 on success, after which currRow, rid and currRowNumber
   * describe the new row. Otherwise it returns a nonzero code: 1 when the result is not in state 6
   * or 7 or no rows are left, a positive end-of-fetch value from a row flag, or any server code
   * above 1 as received.
   */
  public short fetchNext () throws SqlbaseException {
    if (resultState != 6 && 
        resultState != 7) return 1;

    short rcd = 0;
    int dataLen = 0;

    synchronized (mis) {
      if (fcd == null) {
        fcd = SqlbaseFetchColumnDatabaseMessageFactory.getObject(SqlbaseSession.cdmVersion);
      }
      // A row flag precedes each row. When more than 4 bytes are left, the flag is read first, and
      // a positive end-of-fetch value ends the result (state 8).
      if (mis.available() > 4) {
        if (mrf == null) {
          mrf = new SqlbaseMessageRowFlag  ();
        }
        mis.readObject (mrf);

        rcd = (short)mrf.getEndOfFetch ();

        if (rcd > 0) {
          resultState = 8;
          return rcd;
        }
      }

      avail = mis.available ();

      // Fewer than 20 bytes cannot hold the 20-byte row id, so a new fetch is sent.
      // processResponse replaces rcvBuf and mis with the reply.
      if (avail < 20) {
        /* REPEAT FETCH COMMAND to retrieve additional data rows */
        if (mhd == null) {
          mhd         = new SqlbaseMessageHeader (); 
        } 

        if (rsm == null) {
          rsm 		    = new SqlbaseResponseMessage ();
        } 

        prepareMessageHeader (mhd, (byte)5);
        try {
          rcd = sendFetchCommand (mhd, rsm);

          /* handle buffer too small error */
          if (rcd == 1310) {
            rcd = setInMessage ((short)32000);
            if (rcd > 0) {
              throw new SqlbaseException ("fetchNext(): Can't set inmessage");
            }
            try {
              prepareMessageHeader (mhd, (byte)5);
              rcd = sendFetchCommand (mhd, rsm);
            } catch (SqlbaseException se) {
              throw new SqlbaseException ("fetchNext(): " + se.toString());
            }
          }
        } catch (SqlbaseException e) {
          throw new SqlbaseException ("fetchNext(): " + e.toString()); 
        }

        if (rcd > 1) { /* if rcd is not zero nor one, just return */
          return rcd;
        }

        if (rcd == 1) {
          // no more rows
          resultState    = 8;
          return rcd;
        }

        // After a successful fetch, processFetchResponse has already read the descriptor and fetch
        // messages, so the stream now sits at the first row flag of the new batch.
        if (mrf == null) {
          mrf 		= new SqlbaseMessageRowFlag ();
        }
        mis.readObject (mrf);
        rcd = (short)mrf.getEndOfFetch();

        if (rcd > 0) {
          resultState = 8;
          return rcd;
        } else {
          resultState =  7;
        }
      }

      // get record id as byte array - read 20 bytes
      for (int i = 0; i < 20; i++) {
        rid[i]         = mis.readByte ();
      }

      // read all data fields into currRow
      if (currRow == null || currRow.length != numberOfSelectItem) {
        currRow         = new SqlbaseColumnField [numberOfSelectItem];
      }

      for (int i = 0; i < numberOfSelectItem; i++) {
        SqlbaseColumnField tmp = new SqlbaseColumnField ();
        mis.readObject (tmp);
        currRow [i] = tmp;
      }

      currRowNumber ++;
    }

    return 0; // success 
  }

  /* function for reading long varchar (and long decimal) columns */
  public byte[] getLongVarChar (int col) throws SqlbaseException {
    // SQLDAT_LVCHAR_TYPE - 22
    byte [] byReadBuf = readLongVarChar (col, (byte)22);

    // Returns one chunk of a type-22 long column, which is the reply minus its 26-byte prefix, or
    // null once the server reports no more data. Each call fetches the next chunk.
    byte[] lngBuf = null;

    if (byReadBuf != null) {
      // With a 128-byte reply, 128 - 2 - 2 - 24 = 100 bytes are copied, from offsets 26 to 125.
      int lngBufSz      = byReadBuf.length - 2 - 2;

      lngBufSz -= 24;
      lngBuf = new byte[lngBufSz];
      for (int i = 0; i < lngBufSz; i++) {
        lngBuf[i] = byReadBuf[26 + i];
      }
    }

    return lngBuf;
  }

  /**
   * Appends the next chunk of a type-22 column to ros; the three-argument form does the work.
   */
  public boolean getLongVarChar (int col, SqlbaseByteArrayOutputStream ros) throws SqlbaseException {
    // SQLDAT_LVCHAR_TYPE - 22
    return (getLongVarChar (col, ros, (byte)22));
  }

  //colType: SQLDAT_LVCHAR_TYPE = 22 or SQLDAT_LU_TYPE = 28;
  public boolean getLongVarChar (int col, SqlbaseByteArrayOutputStream ros, byte pdt) throws SqlbaseException {
    // Returns true when a chunk was appended, so callers loop until it returns false to collect
    // the whole value. wasNull is set only when the very first read finds nothing, judged by ros
    // still being empty, and it is not cleared here.
    byte [] byReadBuf = readLongVarChar (col, pdt);
    boolean bStatus = false;
    if (byReadBuf == null && ros.size() <= 0) {
      wasNull = true;
    }

    if (byReadBuf != null) {
      bStatus = true;
      int lngBufSz      = byReadBuf.length - 2 - 2;
      lngBufSz -= 24;

      ros.write(byReadBuf, 26, lngBufSz);
    }

    return bStatus;
  }
  
  //colType: SQLDAT_LVCHAR_TYPE = 22 or SQLDAT_LU_TYPE = 28;
  private byte[] readLongVarChar (int col, byte pdt) throws SqlbaseException {
    // Sends one read-long request for column col and returns the raw reply in lvcBuf, or null when
    // the reply carries no data. While it runs, resultState is 9 and mis is null, so fetchNext and
    // flushFetchBuffer return at once. Each return, and each exception this method throws itself,
    // puts back the saved row stream and the previous state, so row reading resumes at the same
    // position.
    short rcd = 0;

    int prevState = resultState;

    /* set resultState so that nothing else works until we finish */
    resultState = 9;

    SqlbaseMessageInputStream misStack = mis;
    mis = null;

    if (col > numberOfSelectItem) {
      mis = misStack;
      resultState = prevState;
      throw new SqlbaseException ("getLongVarChar(): column index too big");
    }

    if (mhd == null) {
      mhd         = new SqlbaseMessageHeader (); 
    } 

    if (rsm == null) {
      rsm 		= new SqlbaseResponseMessage ();
    }   

    /* select proper command code based on the column type */
    byte cmdCode = (pdt == 28) ? (byte)102 : (byte)12;

    prepareMessageHeader (mhd, cmdCode);

    try {
      // for type 28, we need two byte for column number
      rcd = sendReadLongCommand (mhd, rsm, col, pdt);  
    } catch (SqlbaseException e) {
      /* restore resultState in case of an error */
      mis         = misStack;
      resultState = prevState;
      throw new SqlbaseException ("getLongVarChar(): " + e.toString ()); 
    }

    if (rcd > 0) {
      /* restore resultState in case of an error */
      mis = misStack;
      resultState = prevState;
      throw new SqlbaseException (SqlbaseErrorMessages.getErrorText(rcd));
    }

    // A bare reply, where the length minus two spare bytes and two more equals 24, means the
    // column is exhausted. The method then sends a header-only command with function code 13,
    // saving and restoring rcvBuf around it as sendReadLongCommand does, and returns null.
    int lngBufSz = lvcBuf.length - 2 - 2;

    if(lngBufSz == 24) { /* no data left to fech */
      resultState = 11;
      prepareMessageHeader (mhd, (byte)13);

      fetBuf = rcvBuf;
      try {
        rcd = sendHeaderCommand (mhd, rsm); 
      } catch (SqlbaseException e) {
        /* restore resultState in case of an error */
        mis = misStack;
        resultState = prevState;
        throw new SqlbaseException ("getLongVarChar(): " + e.toString ()); 
      }

      rcvBuf = fetBuf;

      if (rcd > 0) {
        /* restore resultState in case of an error */
        mis = misStack;
        resultState = prevState;
        throw new SqlbaseException (SqlbaseErrorMessages.getErrorText(rcd));
      }

      mis = misStack;
      resultState = prevState;

      return null;
    }

    /* restore resultState in case of data retrieved */
    mis = misStack;
    resultState = prevState;

    return lvcBuf;
  }

  /**
   * Sends just the message header and returns the server's error code. I/O failures are recorded
   * in lastException before being rethrown.
   */
  private short sendHeaderCommand (SqlbaseMessageHeader mhd, 
      SqlbaseResponseMessage rsm) throws  SqlbaseException {
    short rcd = 0;
    int mhdMsgSize = 8;

    synchronized (sock) {
      try {
        if (out == null) {
          out = sock.getOutputStream();
        }
        if (dout == null) {
          dout = new DataOutputStream (out);
        }  
      } catch (IOException e) {
        lastException   = e;
        cleanUp ();
        throw new SqlbaseException (
            "send header command: " 
            + e.toString ());
      }

      mos.writeObject (mhd);

      // send mesaage to server
      mos.sendToServer(dout);

      try {
        rcd = processResponse ();
      } catch (SqlbaseException e) {
        lastException   = e;
        cleanUp ();
        throw new SqlbaseException (
            "receive header response: " 
            + e.toString ());
      }
    }

    return rcd;     
  }

  /**
   * Writes the header, then the column number. For type 28 the column goes out as a 2-byte short
   * followed by the byte 32; otherwise it is a single byte, so only the low 8 bits of col are
   * sent. The row buffer is saved in fetBuf before the reply arrives and restored afterwards,
   * which leaves the reply in lvcBuf.
   */
  private short sendReadLongCommand (SqlbaseMessageHeader mhd, 
      SqlbaseResponseMessage rsm, int col, byte pdt) throws  SqlbaseException {
    short rcd = 0;
    int rloMsgSize = 9; 

    synchronized (sock) {
      try {
        if (out == null) {
          out = sock.getOutputStream();
        }
        if (dout == null) {
          dout = new DataOutputStream (out);
        }  
        mos.writeObject (mhd); 
        if (pdt == 28) {
          mos.writeShort ((short)col);
          mos.writeByte ((byte)32);
        } else {
          mos.writeByte ((byte)col);
        }
      } catch (IOException e) {
        lastException   = e;
        cleanUp ();
        throw new SqlbaseException (
            "send read long command: " 
            + e.toString ());
      }

      fetBuf = rcvBuf;

      // send mesaage to server
      mos.sendToServer(dout);

      try {
        rcd = processResponse ();
      } catch (SqlbaseException e) {
        throw new SqlbaseException (
            "receive read long response: " 
            + e.toString ());
      }
    }

    lvcBuf = rcvBuf;
    rcvBuf = fetBuf;    

    return rcd;     
  }

  /**
   * Waits for the reply, reads it into rcvBuf, points a new mis at it, and returns the error code
   * of its leading response message. The wait polls available() with 1 ms sleeps and counts
   * clientTimeOut down once per pass, so the limit is at least clientTimeOut milliseconds. An
   * interrupt ends the wait with an exception.
   */
  private short processResponse () throws SqlbaseException {
    int rcvSiz        = 0;

    try {
      if (in == null) {
        in = sock.getInputStream();
      }
      if (din == null) {
        din = new DataInputStream (in);
      }

      int clnTO = clientTimeOut;
      while (din.available() == 0) {
        try {
          java.lang.Thread.sleep (1);
        } catch (InterruptedException timeout) {
          throw new SqlbaseException ("pr(): " + timeout.toString ());
        }
        if (--clnTO == 0 || clnTO < 0) {
          throw new SqlbaseException (
              "process response: wait time " 
              + clientTimeOut 
              + " milliseconds expired");
        } // end if --clnTO 
      }   // end while din.avil
      rcvSiz = din.available();
      // The buffer is 2 bytes longer than what was read, so its last two bytes start as zero.
      rcvBuf = new byte[rcvSiz + 2];
      din.readFully (rcvBuf, 0, rcvSiz);

      // the first 2 bytes hold the byte count (low byte first)
      short s0 = (short)(rcvBuf[0] & 0xff);
      short s1 = (short)(rcvBuf[1] & 0xff);
      // Example: bytes 0x2C and 0x01 give (0x01 << 8) | 0x2C = 300.
      short sByteCnt = (short)(((s1 & 0xff) << 8) | s0);

      // check whether we got the whole result
      if (sByteCnt > rcvSiz-2) {

        // put data away and read the rest
        ros.reset ();
        ros.write (rcvBuf, 0, rcvSiz);

        // how much data we badly need
        int ln = sByteCnt - rcvSiz - 2 + 4;

        rcvBuf = new byte [ln + 2];
        din.readFully (rcvBuf, 0, ln);

        ros.write (rcvBuf, 0, ln + 2);
        rcvBuf = ros.toByteArray ();
      }

    } catch (IOException rf) {
      lastException = rf;
      cleanUp ();
      throw new SqlbaseException ("process response: " + rf.toString ());
    }

    // Callers read further messages from this new stream, so after any exchange mis no longer
    // points at the earlier buffer.
    mis = new SqlbaseMessageInputStream (rcvBuf, backEndEndianness); 

    mis.readObject (rsm);

    errorCode = rsm.getErrorCode();

    return errorCode;
  }

  /* 
   *  column is index starting from 1-N
   *                  where N is max number of output columns (select items)
   */

  public int getInteger  (int col) throws SqlbaseException {
    // Parses the decimal text from getString. A value with a fraction makes the Integer
    // constructor throw NumberFormatException, which is not caught here.
    Integer tmp;
    try {
      tmp = new Integer(getString (col));
    } catch (SqlbaseException e) {
      throw new SqlbaseException ("getFloat(): " + e.toString());
    }
    return tmp.intValue();
  }

  public byte getByte (int col) throws SqlbaseException {
    Byte tmp;
    try {
      tmp = new Byte (getString (col));
    } catch (SqlbaseException e) {
      throw new SqlbaseException ("getByte(): " + e.toString());
    }
    return tmp.byteValue();
  }

  public short getShort  (int col) throws SqlbaseException {
    Short tmp;
    try {
      tmp = new Short (getString (col));
    } catch (SqlbaseException e) {
      throw new SqlbaseException ("getShort(): " + e.toString());
    }
    return tmp.shortValue();
  }

  public int getInt      (int col) throws SqlbaseException {
    Integer tmp;
    try {
      tmp = new Integer (getString (col));
    } catch (SqlbaseException e) {
      throw new SqlbaseException ("getInt(): " + e.toString());
    }
    return tmp.intValue();
  }

  public long getLong     (int col) throws SqlbaseException {
    Long tmp;
    try {
      tmp = new Long (getString (col));
    } catch (SqlbaseException e) {
      throw new SqlbaseException ("getLong(): " + e.toString());
    }
    return tmp.longValue();
  }

  public float getFloat    (int col) throws SqlbaseException {
    Float tmp;
    try {
      tmp = new Float (getString (col));
    } catch (SqlbaseException e) {
      throw new SqlbaseException ("getFloat(): " + e.toString());
    }
    return tmp.floatValue();
  }

  public double getDouble   (int col) throws SqlbaseException {
    Double tmp;
    try {
      tmp = new Double(getString (col));
    } catch (SqlbaseException e) {
      throw new SqlbaseException ("getDouble(): " + e.toString());
    }
    return tmp.doubleValue();
  }

  public boolean getBoolean  (int col) throws SqlbaseException {
    throw new SqlbaseException ("getBoolean(): not supported ");
  }

  public float getDecimal  (int col) throws SqlbaseException {
    // Decimal columns come back as a float, so values with more than about seven significant
    // digits are rounded; getString keeps the full text.
    Float tmp;
    try {
      tmp = new Float (getString (col));
    } catch (SqlbaseException e) {
      throw new SqlbaseException ("getDecimal(): " + e.toString());
    }
    return tmp.floatValue();
  }

  // column index starts from 1. not 0
  public String getString   (int col) throws SqlbaseException {
    if (col > numberOfSelectItem) {
      throw new SqlbaseException ("column index "  + col + " too big");
    }
    if (currRow == null) {
      throw new SqlbaseException ("row unfetched");
    }

    // A field flag of 1 marks SQL NULL. null is returned and wasNull set before the value bytes
    // are looked at.
    if (currRow [col-1].getFlag () == 1) {
      wasNull = true;
      return null;

    }

    wasNull = false;

    int fldLen = currRow [col-1].getDataLength ();

    StringBuffer sb = new StringBuffer ();
    sb.setLength (0);

    int dty = currRow [col-1].getDataType ();

    fldBuf = currRow [col-1].getBytes ();

    // How each type code becomes text. Types 1 and 12 decode up to fldLen characters: type 1 uses
    // the platform charset before cdmVersion 8 and UTF-8 otherwise. Type 9 decodes UTF-16
    // little-endian. Types 2 and 8 are numbers. Types 3, 5 and 6 are day counts turned into a
    // timestamp, date or time. Types 4, 10 and 11 are long values fetched chunk by chunk.
    switch (dty) {
    case 1:
    {
      InputStream inputStream = new ByteArrayInputStream(fldBuf);
      InputStreamReader reader = null;
      try{
        if(SqlbaseSession.cdmVersion < 8 ){
          reader = new InputStreamReader(inputStream);
        }else{
          reader = new InputStreamReader(inputStream, "UTF-8");
        }
        
        int nData=0;
        // fldLen bounds the number of characters read, not bytes, and the loop also stops early
        // when the bytes run out.
        for(int i=0;i<fldLen;i++){
          if((nData=reader.read()) == -1)
            break;
          sb.append((char)nData);
        }
      }catch (IOException ex){
        throw new SqlbaseException (ex.toString ());
      }
      inputStream = null;
      reader = null;
    }
    break;
    case 2:
    case 8:
      // Numbers are returned straight from convertNumberToString, for example "12.34" or "-0.5".
      return this.convertNumberToString(fldBuf);
    case 3:
      sb.append (convertNumberToString(fldBuf));
      java.sql.Timestamp ts = convertToTimestamp(sb);
      sb.setLength(0);
      // Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.f, which getTimestamp parses back
      // with Timestamp.valueOf.
      return (ts.toString());
    case 4:
      try {
        SqlbaseByteArrayOutputStream ros = new SqlbaseByteArrayOutputStream (1024);
        // Each pass sends a read-long request and appends one chunk. The loop ends when a request
        // comes back empty.
        while (getLongVarChar (col, ros)) {
        };

        byte[] tmp = ros.toByteArray();
        if (tmp == null) {
          return "";
        }
        if(SqlbaseSession.cdmVersion < 8 ){
          return (new String (tmp));
        }else{
          return (new String (tmp, "UTF-8"));
        }
        
      } catch (Exception ex) {
        throw new SqlbaseException (ex.toString ());
      }
    case 5:
      try {
        sb.append (convertNumberToString(fldBuf));
      } catch (SqlbaseException e) {
        throw new SqlbaseException ("sqlddte: " + e.toString ());
      }
      java.sql.Date ddate = convertToDate(sb);
      // Date.toString gives yyyy-mm-dd, which getDate parses back.
      return (ddate.toString());
    case 6:
      sb.append (convertNumberToString(fldBuf));
      java.sql.Time tm = convertToTime(sb);
      sb.setLength(0);
      return (tm.toString());
    case 9:
    {
      InputStream inputStream = new ByteArrayInputStream(fldBuf);
      InputStreamReader reader = null;
      try{
        // UnicodeLittleUnmarked is the Java charset name for UTF-16 little-endian without a byte
        // order mark.
        reader = new InputStreamReader(inputStream, "UnicodeLittleUnmarked");
        int nData=0;
        for(int i=0;i<fldLen;i++){
          if((nData=reader.read()) == -1)
            break;
          sb.append((char)nData);
        }
      }catch (Exception ex){
        throw new SqlbaseException (ex.toString ());
      }
      inputStream = null;
      reader = null;
    }
    break;
    case 10:
      try {
        SqlbaseByteArrayOutputStream ros = new SqlbaseByteArrayOutputStream (1024);
        // Type 10 is read with data type 28, so each request sends a 2-byte column number and
        // command code 102.
        while (getLongVarChar (col, ros, (byte)28)) {
        };

        String temp = ros.toString ("UTF-8");
        if (temp != null) {
          sb.append (temp);
        } else {
          return "";
        }
      } catch (Exception ex) {
        throw new SqlbaseException (ex.toString ());
      }
      break;
    case 11:
      try {
        SqlbaseByteArrayOutputStream ros = new SqlbaseByteArrayOutputStream (1024);
        while (getLongVarChar (col, ros)) {
        };

        byte[] temp = ros.toByteArray();
        if (temp == null) {
          return "";
        }
        if(SqlbaseSession.cdmVersion < 8 ){
          return (new String (temp));
        }else{
          return (new String (temp, "UTF-8"));
        }
      } catch (Exception ex) {
        throw new SqlbaseException (ex.toString ());
      }
    case 12:
    {
      InputStream inputStream = new ByteArrayInputStream(fldBuf);
      InputStreamReader reader = null;
      try{
        reader = new InputStreamReader(inputStream, "UTF-8");
        int nData=0;
        for(int i=0;i<fldLen;i++){
          if((nData=reader.read()) == -1)
            break;
          sb.append((char)nData);
        }
      }catch (Exception ex){
        throw new SqlbaseException (ex.toString ());
      }
      inputStream = null;
      reader = null;
    }
    break;

    default:
      throw new SqlbaseException (
          "unknown data type! [" 
          + dty + "]");
    }
    return sb.toString ();
  }

  /**
   * Returns the stored bytes of fixed-size types unchanged, without converting them to text, and
   * assembles long types from all their chunks. Returns null for a SQL NULL field.
   */
  public byte[] getBytes (int col) throws SqlbaseException {

    if (col > numberOfSelectItem) {
        throw new SqlbaseException ("column index "  + col + " too big");
    }
    if (currRow == null) {
        throw new SqlbaseException ("row unfetched");
    }

    if (currRow [col-1].getFlag () == 1) {
        wasNull = true;
        return null;
    }

    wasNull = false;
    int dty = currRow [col-1].getDataType ();
    fldBuf = currRow [col-1].getBytes ();
    switch (dty) {
    case 1:
    case 2:
    case 3:
    case 5:
    case 6:
    case 8:
    case 9:
    case 12:
      return fldBuf;
    case 4:
    case 10:
    case 11: {
      SqlbaseByteArrayOutputStream ros = new SqlbaseByteArrayOutputStream (1024);
      // Long Unicode values (type 10) are read as type 28, as getString reads them.
      while (getLongVarChar (col, ros, dty == 10 ? (byte)28 : (byte)22)) {
      };
      return ros.toByteArray();
    }
    default:
      throw new SqlbaseException ("unknown data type!");
    }
  }

  /**
   * Accepts both date-only text and full timestamp text, since getString returns a timestamp
   * string for type 3. A timestamp becomes a Date holding its whole millisecond value.
   */
  public java.sql.Date getDate (int col) throws SqlbaseException {
    String sDate = getString (col);
    try {
      // An empty string is treated the same as NULL.
      if (sDate == null || sDate.compareTo("") == 0) {
        return null;
      }

      java.sql.Date date;
      try {
        date = java.sql.Date.valueOf(sDate);
        return date;
      }
      catch (IllegalArgumentException e1) {
        // the date string contains time info
        try {
          Timestamp timestamp = Timestamp.valueOf(sDate);
          date = new java.sql.Date(timestamp.getTime());
        }
        catch (IllegalArgumentException e2) {
          throw new SqlbaseException("Invalid date format \"" +
                                            sDate + "\".");
        }
      }
      return date;
    }
    catch (SqlbaseException e) {
      throw new SqlbaseException("getDate(): " + e.toString());
    }
  }

  /**
   * Falls back to timestamp parsing for text with a date part. The Time then keeps the timestamp's
   * full millisecond value.
   */
  public java.sql.Time getTime (int col) throws SqlbaseException {
    String sTime = getString (col);
    try {
      if (sTime == null || sTime.compareTo("") == 0) {
        return null;
      }

      java.sql.Time time;
      try {
        time = java.sql.Time.valueOf(sTime);
        return time;
      }
      catch (IllegalArgumentException e1) {
        // the time string contains date info
        try {
          Timestamp timestamp = Timestamp.valueOf(sTime);
          time = new java.sql.Time(timestamp.getTime());
        }
        catch (IllegalArgumentException e2) {
          throw new SqlbaseException("Invalid time format \"" +
                                            sTime + "\".");
        }
      }
      return time;
    }
    catch (SqlbaseException e) {
      throw new SqlbaseException("getTime(): " + e.toString());
    }
  }

  /**
   * Text that is not in timestamp form, such as a bare date from a type-5 column, makes
   * Timestamp.valueOf throw IllegalArgumentException, which passes through uncaught.
   */
  public Timestamp getTimestamp (int col) throws SqlbaseException {
    String sTimestamp = getString (col);
    try {
      if (sTimestamp == null || sTimestamp.compareTo("") == 0) {
        return null;
      }

      return Timestamp.valueOf (sTimestamp);
    }
    catch (SqlbaseException e) {
      throw new SqlbaseException("getTimestamp(): " + e.toString());
    }
  }

  /**
   * Ignores col and reports the null flag of the last value read through any getter.
   */
  public boolean wasNull (int col) {
    return wasNull;
  }

  /**
   * Fills the header for one command with the cursor number, a zero checksum, the function code,
   * flag byte 1 and the session number. The function code is also kept in parentCursorState. Codes
   * used in this class: 5 fetch, 12 and 102 read long, 13 after a long column is exhausted, and 50
   * set input message size.
   */
  private void prepareMessageHeader (SqlbaseMessageHeader mhd, byte functionCode) {
    if (mhd == null) {
      mhd         = new SqlbaseMessageHeader (); 
    } 

    //set cursor, function
    mhd.setCursor(cursorNumber);
    mhd.setCheckSum((short)0);
    parentCursorState = functionCode;
    mhd.setFuncCode (functionCode);

    // set flag
    mhd.clrFlag();
    mhd.setFlag((byte)1);

    //set session number - 1 byte
    mhd.setSession(sessionNumber);

    if (rsm == null) {
      rsm = new SqlbaseResponseMessage ();
    } 
  }



  /**
   * Sends a header-only fetch. When the server code is 0, it parses the fetch reply with
   * processFetchResponse; a nonzero code is returned after only the response message has been
   * read.
   */
  private short sendFetchCommand (SqlbaseMessageHeader mhd, 
                                  SqlbaseResponseMessage rsm) throws  SqlbaseException {
    short rcd = 0;
    
    synchronized (sock) {
      try {
        if (out == null) {
          out = sock.getOutputStream();
        }
        if (dout == null) {
          dout = new DataOutputStream (out);
        }  
      } catch (IOException e) {
        lastException   = e;
        cleanUp ();
        throw new SqlbaseException (
                                    "send fetch command: " 
                                    + e.toString ());
      }

      mos.writeObject (mhd); 

      // send mesaage to server
      mos.sendToServer(dout);

      // get response
      try {
        rcd = processResponse ();
      } catch (SqlbaseException e) {
        throw new SqlbaseException (
                                    "receive fetch response: " 
                                    + e.toString ());
      }
    }

    if (rcd > 0) {
      return rcd;
    }

    rcd = processFetchResponse ();

    return rcd; 
  }

  // sets rcd (return code) 
  private short processFetchResponse() {
    // Reads the message descriptor that follows the response message. Any message type other than
    // 12 yields code 2502 and leaves the flags untouched.
    if (msd == null) {
      msd = new SqlbaseMessageDescriptor ();
    }

    mis.readObject (msd);

    short msgType = msd.getUnsignedMessageType();
    if (msgType != 12) {
      return 2502;
    }

    // Sets bits 17 and 3 and clears bits 22 and 24 on the flags taken from the parent cursor in
    // initResult. Bit 28 is cleared after the fetch message is read.
    parentCursorFlag.set (17);
    parentCursorFlag.set(3);
    parentCursorFlag.clear (24);
    parentCursorFlag.clear (22);

    if (fda == null) {
      fda = SqlbaseFetchDatabaseMessageFactory.getObject(SqlbaseSession.cdmVersion);
    }

    mis.readObject(fda);

    // The select item count comes from the reply, so fetchNext resizes currRow for the next row if
    // the count changed.
    numberOfSelectItem = fda.getUnsignedNumberOfSelectItem () & 0x00ffff;

    parentCursorFlag.clear (28);

    preFetched = false;

    if (parentCursorFlag.get(4) && 
        parentCursorFlag.get(28)) {
    }

    return 0; // success          
  }

  public int getNumberOfSelectItem () {
    return numberOfSelectItem; 
  }

  /**
   * Stores the cursor before calling initResult, because prepareFetchBuffer reads the cursor's
   * buffer through this field.
   */
  public void setParentCursor (SqlbaseCursor parentCur) {
    parentCursor = parentCur;
    initResult (parentCur);
  }

  private void cleanUp () {
  }

  /**
   * Converts a day count in text form to a Date. Example: "25570" is 1 day after the epoch, or
   * 86,400,000 ms. With a zone offset of 3,600,000 (one hour east) the result is 82,800,000 ms,
   * which is local midnight on 1970-01-02.
   */
  private java.sql.Date convertToDate(StringBuffer sb) {
    double javaday = 0;
    java.sql.Date tmp;

    javaday = Double.valueOf(sb.toString()).doubleValue();

    // Calculate the offset for JAVA time
    javaday = javaday - 25569; // days from 1899-12-30 to 1970-01-01

    // Convert this number of days into milliseconds
    javaday = javaday * 24 * 60 * 60 * 1000; // long

    // subtract the host zone offset
    javaday -= zone_offset;

    tmp = (new java.sql.Date((long) javaday));
    return tmp;
  }

  /**
   * Uses the same arithmetic as convertToDate to produce a Time. Example: "25569.75" becomes 0.75
   * days, or 64,800,000 ms, less zone_offset, which is 18:00 local time.
   */
  private Time convertToTime(StringBuffer sb) {
    double javatime = 0;
    Time tmp;

    javatime = Double.valueOf(sb.toString()).doubleValue();

    // Calculate the Java time
    javatime = javatime - 25569; // days from 1899-12-30 to 1970-01-01

    // Convert this number of days into milliseconds
    javatime = javatime * 24 * 60 * 60 * 1000; // long

    // subtract the host zone offset
    javatime -= zone_offset;

    tmp = (new Time((long) javatime));
    return tmp;
  }

  /**
   * Builds a Timestamp from a day count, handling whole days and the fraction separately so the
   * fraction's nanoseconds survive. Unlike the date and time conversions, it subtracts the default
   * zone's offset at the computed instant, which includes daylight saving, rather than
   * zone_offset.
   */
  private Timestamp convertToTimestamp(StringBuffer sb) {
    Double doubleDF;
    double fdf = 0.00;
    double ldf = 0;
    double ld = 0;
    StringBuffer fractions = new StringBuffer();
    StringBuffer days = new StringBuffer();
    int decimalPlace = -1;
    int nanos = 0;

    days.setLength(0);
    fractions.setLength(0);
    decimalPlace = sb.toString().indexOf('.');

    if (decimalPlace != -1) {
      days.append(sb.toString().substring(0, decimalPlace));
      // For "25569.5", days is "25569" and fractions is ".5". A leading minus is copied onto the
      // fraction below, so "-1.25" yields -1 and -0.25.
      fractions.append(sb.toString().substring(decimalPlace));
    }
    else {
      days.append(sb.toString());
    }
    if (days.length() > 0) {
      // convert the string days into a double
      Double ldays = new Double(days.toString());
      ld = ldays.doubleValue();
    }

    if (fractions.length() > 0) { // non-zero fractions
      // keep the sign of negative values
      if (sb.charAt(0) == '-') {
        fractions.insert(0, '-');
      }

      // convert the string fractions to the double
      doubleDF = Double.valueOf(fractions.toString());

      fdf = doubleDF.doubleValue();

      // fraction of a day in milliseconds
      fdf = (fdf) * 24 * 60 * 60 * 1000;

      // milliseconds to nanoseconds
      fdf = (fdf) * 1000 * 1000;
      ldf = Math.round(fdf);
      // Now get nanoseconds for Timestamp's object
      nanos = (int) (ldf % (1000 * 1000 * 1000));
    }

    // days in milliseconds
    ld = (ld) * 24 * 60 * 60 * 1000;

    // milliseconds to nanoseconds
    ld = ld * 1000 * 1000;

    // Add decimal fraction of a day to the days
    ld += ldf;
    // 25569 days in nanoseconds
    double javaTimeOffset = 2.2091616E18;

    // Continuing "25569.5": 25569 days is 2.2091616e18 ns. Adding 4.32e13 and subtracting the same
    // offset leaves 4.32e13 ns, which is 43,200,000 ms, or noon UTC on 1970-01-01 before the zone
    // correction.
    ld -= javaTimeOffset;

    // back to milliseconds
    ld = ld / (1000 * 1000);

    java.sql.Date date = new java.sql.Date((long) ld);
    Calendar calendar = new GregorianCalendar();
    calendar.setTime(date);

    int era = calendar.get(Calendar.ERA);
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DATE);
    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    // Milliseconds since local midnight, the last argument TimeZone.getOffset expects.
    int milliseconds = calendar.get(Calendar.MILLISECOND) + 1000 * (calendar.get(Calendar.SECOND)
        + 60 * (calendar.get(Calendar.MINUTE) + 60 * calendar.get(Calendar.HOUR_OF_DAY)));

    long gmt_offset = TimeZone.getDefault().getOffset(era, year, month, day,
        dayOfWeek, milliseconds);

    ld -= gmt_offset;

    // setNanos then replaces the whole fractional second, which keeps the sub-millisecond
    // precision of the fraction.
    Timestamp ts = new Timestamp((long) ld);

    // Reset to the nanoseconds
    ts.setNanos(nanos);

    return ts;
  }

  /**
   * Bit 7 of the first byte set means positive. The rest of that byte is a base-100 exponent with
   * a bias of 64, and each following byte holds two decimal digits. Buffers longer than 12 bytes
   * are rejected. Negative results get a leading minus, plus a leading '0' if they start with the
   * point, so ".5" becomes "-0.5"; positive results keep the bare ".5".
   */
  private String convertNumberToString(byte[] fbuf) {
    if (fbuf.length > 12) {
      throw new SqlbaseException ("cnts(): invalid buffer size");
    }

    boolean positive = false;
    if ((fbuf[0] & 0x80) == 0x80) {
      positive = true;
    }

    StringBuffer nm = null;

    if (positive == true) { /* Positive Number */
      nm = processPositiveNumber(fbuf);
    }
    else { /* Negative Number */
      nm = processNegativeNumber(fbuf);
    }
    if (positive == false) {
      if (nm.charAt(0) == '.') {
        nm.insert(0,'0');
      }
      nm.insert(0, '-');
    }
    return (nm.toString());
  }

  /**
   * Example: bytes 0xC1, 12, 34 give exponent 65 - 64 = 1 and digits "1234". The point goes after
   * 2 * 1 digits, giving "12.34". With exponent 0 and byte 50 the text is ".50", trimmed to ".5".
   * With exponent 2 and byte 1 it is "01", padded to "0100." and then trimmed to "100".
   */
  private StringBuffer processPositiveNumber(byte[] fbuf) {
    StringBuffer nm  = new StringBuffer();
    /* make ready for string processing */
    int nDigits = -1;
    nm.setLength(0);
    byte exponent = (byte) (fbuf[0] & 0x7f);
    exponent = (byte) (exponent - 64);
    for (int i = 1; i < fbuf.length; i++) {
      byte n = fbuf[i];
      int dvdend = n / 10;
      /* Handle case of invalid mantissa */
      if (dvdend >= 10) {
        // A byte of 100 or more is not a valid digit pair and is written as "00".
        nm.append("00");
      } else {
        nm.append ((char)(fbuf[i] / 10 + (int)'0'));
        nm.append ((char)(fbuf[i] % 10 + (int)'0'));
      }
    }

    // An all-zero mantissa becomes "0" before any point is placed, because trimming would
    // otherwise leave an empty string.
    if (((Double.valueOf(nm.toString())).doubleValue()) == 0.00) {
      // Cannot pad zeroes in front of the decimal      
      nm.setLength(0);
      nm.insert(0,'0');
    } else {
      if ((exponent * 2) >= 0) {
        nDigits = exponent * 2;
        for (int i = nm.length(); i < nDigits; i++) {
          nm.append("0");
        }
        nm.insert(exponent * 2, '.');
      }else { /* pad zero in the front */
        // A negative exponent e puts -2e zeros between the point and the digits. Example: exponent
        // -1 with byte 5 gives ".0005".
        for(int i=0;i<( -2 * exponent);i++)
          nm.insert(0, '0');
        nm.insert(0,'.');
      }// end of if ((exp * 2) >0)
    }//end of if (doubleValue()) ==0

    nm = trimZeros(nm); // Trim leading and trailing zeroes
    return nm;
  }// end of processPositiveNumber

  /**
   * Strips leading zeros from the integer part and trailing zeros from the fraction, and drops the
   * point when no fraction digits remain. For example, "0012.3400" becomes "12.34" and "0100."
   * becomes "100". Text with no point is returned unchanged.
   */
  private StringBuffer trimZeros(StringBuffer nm) {
    int i = 0;
    int j = nm.toString().indexOf('.');
    StringBuffer integer = new StringBuffer();
    StringBuffer fraction = new StringBuffer();
    StringBuffer newNum = new StringBuffer();
    newNum.setLength(0);
    if (j != -1) { // decimal
      integer.setLength(0);
      integer.append(nm.toString().substring(0, j));
      fraction.setLength(0);
      fraction.append(nm.toString().substring(j + 1));
      if (integer.length() > 0) {
        // i counts the leading zeros. The reverse, truncate, reverse sequence then removes that
        // many characters from the front.
        for (i = 0; i < integer.length() && integer.charAt(i) == '0'; i++);
        integer.reverse();
        integer.setLength(integer.length() - i);
        integer.reverse();
      }

      if (fraction.length() > 0) {
        fraction.reverse();
        // Here the count is taken on the reversed text, so it counts trailing zeros, which
        // setLength then cuts off.
        for (i = 0; i < fraction.length() && fraction.charAt(i) == '0'; i++);

        fraction.reverse();
        fraction.setLength(fraction.length() - i);
      }
      newNum.setLength(0);
      if (integer.length() > 0) {
        newNum.append(integer);
      }

      if (fraction.length() > 0) {
        newNum.append('.');
        newNum.append(fraction);
      }
    } else {
      newNum.append(nm.toString());
    }
    return newNum;
  } // end of trimZeros

  /**
   * Negative numbers store complements: the first byte's bits are inverted, and each digit byte n
   * stands for 100 - n. Example: 0x3E inverts to 0xC1, and flipping bit 7 gives 0x41 = 65, so the
   * exponent is 1. Bytes 88, 66 and 101 give "12" and "34" and stop at the 101 end marker. The
   * result is "12.34", which convertNumberToString turns into "-12.34".
   */
  private StringBuffer processNegativeNumber(byte[] fldBuf) {

    StringBuffer nm = new StringBuffer();
    nm.setLength(0);

    byte exponent = (byte) ~fldBuf[0];
    exponent = (byte) (exponent ^ 0xffffff80);
    exponent = (byte) (exponent - 64);

    int i;

    // read digits after exponent
    for (i = 1; i < fldBuf.length; i++) {
      byte n = fldBuf[i]; // 2 digit group

      if (n == 101) // end marker
        break;

      // find complement 100 digit format
      int oneHundredComplement = (100 - ((int) n));

      // add 2 digits to string
      nm.append ((char)(oneHundredComplement / 10 + (int)'0'));
      nm.append ((char)(oneHundredComplement % 10 + (int)'0'));
    } // end of for int i

    // place decimal in proper position
    if ((exponent * 2) >= 0) {
      // exp * 2 digits before decimal
      int nDigits = exponent * 2;

      // pad zeros at the end (without sign)
      for(i = nm.length(); i < nDigits; i++) 
        nm.append("0");

      nm.insert(exponent * 2, '.');
    } else {  // pad zero in front (without sign)
      for(i = 0; i < (-2 * exponent); i++) {
        nm.insert(0, '0');
      }
      nm.insert(0,'.');
    }

    // get rid of leading and trailing zeroes
    nm = trimZeros(nm);

    return nm;
  }
}
