/*
 * Manages one client session with a database server over a TCP socket. It opens the socket with
 * retries and sends a connect request, then learns the server's byte order and cursor number from
 * the reply. After that it issues transaction, parameter, message-size and cursor commands over
 * the same socket. Every command fills a message header, writes it and any payload through the
 * shared output stream under a lock on the socket, waits in processResponse until bytes land in
 * rcvBuf, and then parses the reply from that buffer. beginSession must succeed before the cursor,
 * commit, rollback and parameter calls, because it fills the cursor set, the stored credentials
 * and the connect message they use; session numbers come from a static bitmap shared by all
 * instances, and cleanUp releases this instance's number and closes the socket.
 */
package jdbc.unify.sqlbase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SqlbaseSession {
    /**
     * Number of socket creation attempts allocSocket makes before it rethrows the last
     * IOException; with a 100 ms pause after each of the first four failures, a host that never
     * answers costs 400 ms of sleeping plus five connect attempts.
     */
    final static int MAX_SOCKCREATION_RETRY = 5;
    /**
     * Highest session number rsoSessAllocate hands out; numbers run from 1 to this value and map
     * onto bits of Rsoses.
     */
    final static int RSOMSES = 255;
    /**
     * Version number from the most recent connect reply that got past the error checks, in any
     * session, because it is static and every such sendConnectCommand overwrites it.
     */
    static int cdmVersion;
    /**
     * Rotating pointer to the last session number tried by rsoSessAllocate, shared by all
     * sessions; it starts at 0, so the first number handed out is 1.
     */
    static int Rsocse = 0;
    /**
     * Bitmap of session numbers in use: 32 bytes hold 256 bits, bit (n % 8) of byte (n / 8)
     * marking number n, so 255 lands on bit 7 of byte 31.
     */
    static byte Rsoses[] = new byte[32];
    /**
     * Incremented by every constructor call, including ones that later fail, and sent in each
     * connect message through setTaskID.
     */
    static short taskID = 0;
    /**
     * Host name given to the String constructor; when it is set, beginSession reopens the socket
     * by this name, otherwise by ipAddress.
     */
    StringBuffer sbHost = null;
    int svrPort;
    InetAddress ipAddress = null;
    public Socket sock;
    /**
     * True once allocSocket has produced a socket; cleanUp and disconnectSession reset it so that
     * beginSession knows to reopen.
     */
    boolean bSockObj = false;
    private OutputStream out = null;
    private InputStream in = null;
    DataOutputStream dout = null;
    DataInputStream din = null;
    private byte sndBuf[] = null;
    /**
     * Raw bytes of the most recent server reply, replaced by every processResponse call; each
     * command parses it right after receiving, before another command can overwrite it.
     */
    private byte rcvBuf[] = null;
    SqlbaseMessageOutputStream mos = null;
    SqlbaseMessageInputStream mis = null;
    public short processNumber = 0;
    public byte sessionNumber = 0;
    public short sessionCursor = 0;
    public int versionNumber = 0;
    /**
     * 0 before any successful beginSession, 1 while connected, 2 after endSession got a zero
     * return code; beginSession and endSession use it to return early.
     */
    private byte sessionState = 0;
    private String serverVersion = null;
    /**
     * The first element is the session's own cursor, added by beginSession; createCursor appends
     * the others after it.
     */
    private Vector cursorSet = null;//Cursor set in one session.
    private int cursorID = 0;

    /**
     * Connect message of the session's own connection, created by connectSession; the message size
     * setters and getters store and read their values here, so they need a prior beginSession.
     */
    SqlbaseConnAppMessage cam = null;
    SqlbaseConnectDatabaseMessage cdm = null;

    SqlbaseDisconnectMessage dsm = null;
    SqlbaseDisconnectResponse drm = null;

    /**
     * Header shared by most session-level commands; each command that uses it resets cursor,
     * checksum, function code, flags and session before writing.
     */
    SqlbaseMessageHeader mhd = null;
    SqlbaseResponseMessage rsm = null;
    SqlbaseStaticSystemAttributes ssa = null;
    /**
     * Set by most failure paths to the exception that caused them, so callers can inspect it after
     * catching the wrapped SqlbaseException.
     */
    public Exception lastException = null;
    /**
     * 0 or 1 as returned by getEndianness from the connect reply; all later reply parsing and,
     * after a successful connect, the output stream use it.
     */
    int backEndEndianness = 0;
    short backEndAttributes = 0;
    short errorCode = 0;
    /**
     * Code of the most recent command, overwritten by nearly every method; the public methods
     * return it, so it is only meaningful right after the call that set it.
     */
    short rcd = 0;
    private boolean unicodeSupported = false;

    short txnFlag = 0;
    byte isolationLevel;
    boolean autoCommit = false;
    int frontEndEndianness = 0;
    byte clientOS = 0;
    /**
     * Wait limit for processResponse, set to 60000 by initSession; it is counted in
     * one-millisecond sleeps, so the real wait can run longer.
     */
    int clientTimeOut = 0;
    /**
     * These three hold the database name, user and encrypted password from the last
     * connectSession; openCursor rebuilds its connect string from them.
     */
    StringBuffer dataBase;
    StringBuffer userName;
    StringBuffer passWord;
    String cmptrName;
    StringBuffer cln;

    /**
     * Any value other than 10 makes endSession commit open work instead of rolling it back.
     */
    byte transactionClosureOption = 10; //ROLLBACK

    private SqlbaseConnection connection;

    /**
     * Exact os.name values that getOS compares with; any other name maps to client OS code 0.
     */
    private static final String Wnt = "Windows NT";
    private static final String OS2 = "OS2";
    private static final String Win = "Windows";
    private static final String Sun = "Sun OS";
    private static final String Sol = "Solaris";
    private static final String udf = "Undefined OS";

    /**
     * Allocates a session number before opening the socket so that cleanUp on any failure below
     * can release it; initSession runs only after the socket, OS code, host name and client name
     * are all set.
     */
    public SqlbaseSession(InetAddress ipAddress, int port, String clientName, SqlbaseConnection connection) throws SqlbaseException {
        this.ipAddress = ipAddress;
        this.svrPort = port;
        this.connection = connection;
        taskID++;
        sessionNumber = rsoSessAllocate();
        try {
            //Open a Socket Connection:
            allocSocket(ipAddress, port);
            // Fills clientOS and frontEndEndianness, which the connect message needs later.
            getOS(); //OS2, Windows, Unix, unknown
            try {
                this.cmptrName = getComputerName(sock); //return Host Name
            } catch (UnknownHostException eh) {
                cleanUp();
                lastException = eh;
                eh.printStackTrace(System.out);
                throw new SqlbaseException("SqlbaseSession(): failure to get host name");
            }
            // An empty client name is replaced with a fixed default so the connect message carries
            // a name.
            cln = new StringBuffer();
            cln.setLength(0);
            if (clientName.length() == 0)
                cln.append("Java32Client");
            else
                cln.append(clientName);
        } catch (UnknownHostException eh) {
            cleanUp();
            eh.printStackTrace(System.out);
            throw new SqlbaseException("SqlbaseSession(): failure to connect to host: ");
        } catch (IOException e) {
            cleanUp();
            e.printStackTrace(System.out);
            throw new SqlbaseException("SqlbaseSession(): failure to connect " + ipAddress + ":" + port);
        }

        // Creates the message streams, cursor collections and response objects only now; they are
        // still null on the failure paths above, which is why cleanUp checks them for null.
        this.initSession();
    }

    //allows hostname instead of ip address.
    public SqlbaseSession(String host, int port, String clientName, SqlbaseConnection connection) throws SqlbaseException {
        // Same steps as the InetAddress constructor, but keeps the host name in sbHost so
        // beginSession can reconnect by name; this one prints no stack traces and records
        // lastException on every failure.
        this.sbHost = new StringBuffer();
        this.sbHost.setLength(0);
        this.sbHost.append(host);
        this.connection = connection;
        this.svrPort = port;
        taskID++;
        sessionNumber = rsoSessAllocate();
        try {
            //Open a Socket Connection:
            allocSocket(host, port);
            getOS(); //OS2, Windows, Unix,
            try {
                this.cmptrName = getComputerName(sock); //return Host Name
            } catch (UnknownHostException eh) {
                lastException = eh;
                cleanUp();
                throw new SqlbaseException("SqlbaseSession(): failure to get host name");
            }
            cln = new StringBuffer();
            cln.setLength(0);
            if (clientName.length() == 0)
                cln.append("Java32Client");
            else
                cln.append(clientName);
        } catch (UnknownHostException eh) {
            cleanUp();
            lastException = eh;
            throw new SqlbaseException("SqlbaseSession(): failure to connect to host: ");
        } catch (IOException e) {
            cleanUp();
            lastException = e;
            throw new SqlbaseException("SqlbaseSession(): failure to connect " + host + ":" + port + "\n" +
                                       e.toString());
        }

        this.initSession();
    }

    /**
     * Runs once per instance, after the socket is open; cdm is built with backEndEndianness still
     * 0 and mos with the front-end order, and sendConnectCommand switches mos to the server's
     * order once the reply shows it.
     */
    private void initSession() {
        isolationLevel = 0;
        dataBase = new StringBuffer();
        userName = new StringBuffer();
        passWord = new StringBuffer();
        cursorSet = new Vector(); //holding the cursors of this session.
        rsm = new SqlbaseResponseMessage();
        cdm = new SqlbaseConnectDatabaseMessage(backEndEndianness);
        mos = new SqlbaseMessageOutputStream(this.frontEndEndianness);
        namedCursors = new Hashtable();
        clientTimeOut = 60000;
    }


    public byte getSessionState() {
        return sessionState;
    }

    /**
     * The socket argument is not used; the name is that of the local machine as resolved by
     * InetAddress.getLocalHost, and a lookup failure is rethrown as a fresh UnknownHostException
     * without the original message.
     */
    public String getComputerName(Socket sock) throws UnknownHostException {
        String hostname = null;

        try {
            InetAddress inetaddr = InetAddress.getLocalHost();
            hostname = inetaddr.getHostName();
        } catch (UnknownHostException eh) {
            //possible to get here if system cannot find TCP/IP host name
            throw new UnknownHostException();
        }
        return hostname;
    }

    /**
     * Example: os.name "Windows NT" gives 5, "Solaris" gives 7 and "Linux" gives 0. The front-end
     * byte order is set to 0 in every case.
     */
    private void getOS() {
        String sOS = System.getProperty("os.name");
        if (Wnt.equals(sOS))
            clientOS = 5;
        else if (OS2.equals(sOS))
            clientOS = 3;
        else if (Win.equals(sOS))
            clientOS = 4;
        else if (Sun.equals(sOS))
            clientOS = 6;
        else if (Sol.equals(sOS))
            clientOS = 7;
        else
            clientOS = 0;
        this.frontEndEndianness = 0;
    }

    /**
     * Parses the string returned for parameter 1004 into its first two dot-separated numbers and
     * returns true for 11.5 and later: 12.0.1 gives true, 11.5.0 gives true, 11.4.2 gives false.
     * Characters other than digits and periods are skipped, so a leading letter does not change
     * the result.
     */
    public boolean isUnicodeSupported() {
        if (null == serverVersion) {
            String strVersion = getDatabaseParameter((short) 1004);
            int secondVersion = 0;
            int thirdVersion = 0;
            int number = 0;
            // secondVersion receives the number before the first period and thirdVersion the
            // number before the second, after which the loop stops; digits after the last period
            // are never assigned, so "11.5" with no second period leaves thirdVersion at 0 and
            // yields false.
            for (int index = 0; index < strVersion.length(); index++) {
                byte currentChar = (byte) strVersion.charAt(index);
                if (currentChar == 0x2E) {  // . (current char is a period)
                    if (secondVersion == 0) {
                        secondVersion = number;
                        number = 0;
                    } else {
                        if (thirdVersion == 0) {
                            thirdVersion = number;
                            number = 0;
                        }
                        break;
                    }
                } else if (currentChar >= 0x30 && currentChar <= 0x39) {  // 0 - 9 (current char is a numeric digit)
                    number = number * 10 + (currentChar - 0x30);                      // 0x30 is the ASCII code of '0'
                }
            }

            unicodeSupported = false;
            if (secondVersion > 11) {
                unicodeSupported = true;
            } else if (secondVersion == 11) {
                unicodeSupported = (thirdVersion >= 5);
            }
        }
        return unicodeSupported;
    }

    public void setTransactionClosureOption(byte transactionClosureOption) {
        this.transactionClosureOption = transactionClosureOption;
    }

    //connect session
    public short beginSession(String dataBaseName, String UserIdentification, String userPassWord) throws SqlbaseException {
        // Returns 0 at once if the session is already connected, and rejects a database name
        // longer than 16 characters with error text 162 before touching the network.
        if (sessionState == 1) return 0;

        if (dataBaseName.length() > 16) {
            short fcd = 162;
            throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(fcd));
        }

        // The socket is gone after endSession or cleanUp; it is reopened by host name when one was
        // given, otherwise by address, and -1 is returned if neither is known.
        if (bSockObj == false) {
            if (this.sbHost != null && this.sbHost.length() > 0) {
               try {
                  //Open a Socket Connection:
                  allocSocket(this.sbHost.toString(), this.svrPort);
               } catch (UnknownHostException he) {
                  cleanUp();
                  throw new SqlbaseException("beginSession(): failure to open Socket!");
               } catch (IOException ie) {
                  cleanUp();
                  throw new SqlbaseException("beginSession(): failure to open Socket!");
               }
            }
            else {
               if (ipAddress == null) {
                  cleanUp();
                  return -1;
               }
               try {
                  //Open a Socket Connection:
                  allocSocket(ipAddress, svrPort);
               } catch (UnknownHostException he) {
                  throw new SqlbaseException("beginSession(): failure to open Socket!");
               } catch (IOException ie) {
                  cleanUp();
                  throw new SqlbaseException("beginSession(): failure to open Socket!");
               }
            }
            bSockObj = true;
        }

        // Tries the connect up to three times, 100 ms apart, stopping once a cursor number comes
        // back; a server error code does not stop the loop, and the code of the last attempt is
        // what gets returned, while an exception from connectSession ends it at once.
        int nConnectCount = 3;
        while (nConnectCount > 0) {
            rcd = connectSession(dataBaseName, UserIdentification, userPassWord);
            if (sessionCursor != 0)
                break;
            nConnectCount--;

            try {
                Thread.sleep(100);
            } catch(InterruptedException ex) {
            }
        }

        if (0 != rcd) {
            return rcd;
        } else {
            // On success the session's own cursor joins cursorSet with ID size+1, which is 1 for
            // an empty set, carries both byte orders, and gets parameter 3003 set to 1; that
            // call's code is the return value.
            if (sessionNumber != 0 && sessionCursor != 0) {
                sessionState = 1;
                SqlbaseCursor sbCursor = new SqlbaseCursor(this, sock, sessionCursor, sessionNumber, clientTimeOut);
                int sz = cursorSet.size();
                sbCursor.setCursorID(sz + 1);
                cursorSet.addElement(sbCursor);
                sbCursor.setFEEndianness(frontEndEndianness);
                sbCursor.setBEEndianness(backEndEndianness);
                rcd = setDatabaseParameter(sessionCursor, (short) 3003, new Integer(1));
                return rcd;
            } else {
                throw new SqlbaseException("beginSession(): unknown session!");
            }
        }
    }

    //disconnect session
    public short endSession() throws SqlbaseException {
        // Only a connected session (state 1) with a cursor does any work; other states return 0,
        // so a second endSession call has no effect.
        if (sessionState == 0 || sessionState == 2) {
            return 0;
        }

        if (sessionCursor == 0) //probably never happen
        {
            return 0;
        }

        // Open work is finished before the disconnect: rolled back when transactionClosureOption
        // is 10, committed otherwise. Their return codes are not checked, but an exception from
        // either aborts the disconnect.
        if (cursorSet.isEmpty() == false) {
            if (transactionClosureOption == 10) {
                this.rollback();
            } else {
                this.commit();
            }
        }

        try {
            rcd = disconnectSession();
        } catch (SqlbaseException e) {
            throw new SqlbaseException("endSession(): " + e.toString());
        }
        // State 2 is set only on a zero code, so a failed disconnect leaves the session in state 1
        // and endSession can be called again.
        if (rcd == 0)
            sessionState = 2;
        return rcd;
    }


    /**
     * Builds the session's connect request and, on a zero reply code, records the process number
     * and the session cursor that beginSession checks to end its retry loop. The password goes out
     * only in the form produced by SqlbasePassword, and that same form is stored for openCursor.
     */
    private short connectSession(String dbName, String UserID, String passWd) throws SqlbaseException {

        // allocate session number
        if (sessionNumber == 0) {
            // cleanUp sets sessionNumber to 0 after releasing it, so a reconnect after a failure
            // or endSession draws a fresh number here.
            sessionNumber = rsoSessAllocate();
        }
        //set message header
        mhd = new SqlbaseMessageHeader();
        mhd.setCursor((short) 0);
        mhd.setCheckSum((short) 0);
        mhd.setFuncCode((byte) 1);
        mhd.clrFlag();
        mhd.setSession(sessionNumber);

        SqlbasePassword pwd = new SqlbasePassword(passWd, passWd.length());

        // The connect string has the form database/user/encrypted password, for example DB1/USER1/
        // followed by the encrypted text.
        StringBuffer connectionString = new StringBuffer();
        connectionString.append(dbName);
        connectionString.append("/");
        connectionString.append(UserID);
        connectionString.append("/");
        connectionString.append(pwd.getEncryptedString());

        // setLength(0) clears the values of an earlier connect before the new ones are appended.
        this.dataBase.setLength(0);
        this.userName.setLength(0);
        this.passWord.setLength(0);
        this.dataBase.append(dbName);
        this.userName.append(UserID);
        this.passWord.append(pwd.getEncryptedString());

        short sndRcd = 0;

        //Fill Connect Application Message
        cam = new SqlbaseConnAppMessage(cln.toString(), cmptrName, frontEndEndianness);
        // A new connect message is built on every attempt, carrying the current time stamp, OS
        // code, task number and session number.
        cam.setCurrentTimeStamp();
        cam.setOS(clientOS);
        cam.setTaskID(taskID);
        cam.setSession(sessionNumber);

        try {
            sndRcd = sendConnectCommand(mhd, cam, connectionString, rsm, cdm);
        } catch (SqlbaseException e) {
            throw new SqlbaseException("cs(): " + e.toString());
        }
        if (sndRcd == 0) {
            // Process and cursor numbers are taken only from a successful reply; otherwise
            // sessionCursor keeps its old value, which is 0 after cleanUp or on a fresh instance.
            processNumber = cdm.getUnsigned6XProcessNumber();
            sessionCursor = cdm.getUnsignedCursorNumber();
        }
        return sndRcd;
    }

    /**
     * Writes header, application message and connect string, then reads the reply under the socket
     * lock. Output streams are created on first use and shared by all later commands. Failures
     * here also call cleanUp, which closes the socket and releases the session number.
     */
    private short sendConnectCommand(SqlbaseMessageHeader mhd,
                                   SqlbaseConnAppMessage cam, StringBuffer connectionString,
                                   SqlbaseResponseMessage rsm, SqlbaseConnectDatabaseMessage cdm) throws SqlbaseException {
        //Request:
        synchronized (sock) {
            try {
                // Streams are created lazily, so the first command on a new socket allocates them;
                // cleanUp nulls them together with the socket.
                if (out == null)
                    out = sock.getOutputStream(); //allocate io for socket
                if (dout == null)
                    dout = new DataOutputStream(out);
                mos.writeObject(mhd);
                mos.writeObject(cam);
                mos.writeString(connectionString.toString());
            } catch (IOException e) {
                System.err.println("SqlbaseSession Exception (send Connect Command): " + e);
                lastException = e;
                cleanUp();
                throw new SqlbaseException("send connect command: " + e.getMessage());
            }

            mos.sendToServer(dout);

            //Response:
            try {
                this.processResponse();
            } catch (SqlbaseException e) {
                lastException = e;
                cleanUp();
                throw new SqlbaseException("get connect response: " + e.toString());
            }
        }

        //at this point we have read the message
        //get the endianness of the message and change the MessageIn /out Stream to accurately decide the format of the messages
        this.backEndEndianness = this.getEndianness(rcvBuf, 2);
        mis = new SqlbaseMessageInputStream(rcvBuf, this.backEndEndianness);
        mis.readObject(rsm);
        errorCode = rsm.getErrorCode();
        // On a server error the output stream keeps its previous byte order and cdm is not read,
        // so the process and cursor numbers stay unset.
        if (errorCode > 0) {
            return errorCode;
        }
        // From here on, requests are written in the server's byte order.
        mos.setEndianness(this.backEndEndianness);
        mis.readObject(cdm);

        ssa = cdm.getStaticSystemAttributes();
        String sqlbaseServerName = ssa.getServerName().toUpperCase();

        // When the driver names a required server, a reply from a server with another name,
        // compared trimmed and case-insensitively, is turned into code 184 even though the server
        // accepted the connect.
        if (SqlbaseDriver.ServerName != null && !sqlbaseServerName.trim().equals(SqlbaseDriver.ServerName.toUpperCase().trim())) {
            return 184;
        }

        // The version is also copied to the static cdmVersion, which therefore reflects whichever
        // session connected last.
        this.versionNumber = cdm.getUnsignedVersionNumber();
        cdmVersion = this.versionNumber;

        // A brand value of 1 with version 0 yields code 231; otherwise the reply's own error field
        // is returned.
        if (ssa.getBrand() == 1 && this.versionNumber == 0) {
            return 231;
        }
        return rsm.rsmerr;
    }

    /**
     * Returns 1 when the bytes at headerLength+19 and headerLength+20 are 1 and 3, and 0 when they
     * are 2 and 4 or anything else; with the header length of 2 that sendConnectCommand passes,
     * these are rcvBuf[21] and rcvBuf[22].
     */
    private int getEndianness(byte[] s, int headerLength) {
        int endianness = 0; //default Big Endian
        byte rsmab2 = s[headerLength + 19];
        //Determine MTF bytes 20 and 21 for endianness
        byte rsmab4 = s[headerLength + 20];

        if (rsmab2 == 2 && rsmab4 == 4) endianness = 0;
        if (rsmab2 == 1 && rsmab4 == 3) endianness = 1;

        return endianness;
    }

    /**
     * Closes every cursor on the server, from the last one added back to the session cursor, and
     * stops at the first nonzero code, leaving the socket open in that case. Walking backwards
     * keeps the remaining indices valid, because destroyCursor removes each closed cursor from the
     * Vector.
     */
    private short disconnectSession() throws SqlbaseException {
        //close all cursor first
        short rcvRcd = 0;

        SqlbaseCursor sbCursor;
        for (int nIndex = cursorSet.size() - 1; nIndex >= 0 && rcvRcd == 0; nIndex--) {
            sbCursor = (SqlbaseCursor) cursorSet.elementAt(nIndex);
            rcvRcd = destroyCursor(sbCursor);
        }
        // Only after all cursors are closed is the socket shut; cleanUp then finds sock already
        // null, so it only resets the fields and releases the session number.
        if (rcvRcd == 0) {
            try {
                sock.close();
                sock = null;
                try {
                    Thread.sleep(10);
                }catch (InterruptedException iex) {
                }
            } catch (IOException e) {
                throw new SqlbaseException("ds(): " + e.toString());
            }
            bSockObj = false;
            cleanUp();
        }
        return rcvRcd;
    }

    /**
     * Tries up to MAX_SOCKCREATION_RETRY times with 100 ms pauses; the last IOException
     * propagates, and bSockObj stays false until a socket is made. A name that cannot be resolved
     * fails each attempt the same way, so it also uses all five tries.
     */
    private void allocSocket(String sHostName, int nPort) throws IOException {
        int nCount = 0;
        bSockObj = false;
        int nTimeOut = 100;
        do {
            nCount ++;
            try {
                sock = new Socket(sHostName, nPort);
                bSockObj = true;
            } catch (IOException ex) {
                if (nCount >= MAX_SOCKCREATION_RETRY)
                    throw ex;
                else {
                    try {
                        Thread.sleep(nTimeOut);
                    } catch(InterruptedException iex) {
                    }
                }
            }
        }while (bSockObj == false && nCount < MAX_SOCKCREATION_RETRY);

        if (bSockObj) //set TCP options
            InitSocket();
    }

    /**
     * Same retry loop for an address that is already resolved.
     */
    private void allocSocket(InetAddress InetHost, int nPort) throws IOException {
        int nCount = 0;
        bSockObj = false;
        int nTimeOut = 100;
        do {
            nCount ++;
            try {
                sock = new Socket(InetHost, nPort);
                bSockObj = true;
            } catch (IOException ex) {
                if (nCount >= MAX_SOCKCREATION_RETRY)
                    throw ex;
                else {
                    try {
                        Thread.sleep(nTimeOut);
                    } catch(InterruptedException iex) {
                    }
                }
            }
        }while (bSockObj == false && nCount < MAX_SOCKCREATION_RETRY);

        if (bSockObj) //set TCP options
            InitSocket();
    }


    /**
     * Turns off Nagle's algorithm so small request messages go out at once, and raises both socket
     * buffers to at least 32000 bytes without lowering a larger system value.
     */
    private void InitSocket() throws IOException {
        if (sock == null)
            return;
        sock.setTcpNoDelay(true);
        if (sock.getSendBufferSize() < 32000)
            sock.setSendBufferSize(32000);
        if (sock.getReceiveBufferSize() < 32000)
            sock.setReceiveBufferSize(32000);
    }

    /**
     * Unlike sendConnectCommand, failures here do not call cleanUp, so the socket and session
     * number survive a failed cursor close. The reply is read as a response message and, if it
     * reports no error, as a disconnect response whose return code is returned.
     */
    private short sendDisconnectCommand(SqlbaseMessageHeader mhd,
                                         SqlbaseDisconnectMessage dsm, SqlbaseResponseMessage rsm, SqlbaseDisconnectResponse drm) throws SqlbaseException {
        synchronized (sock) {
            try {
                if (out == null)
                    out = sock.getOutputStream(); //allocate io for socket
                if (dout == null)
                    dout = new DataOutputStream(out);
            } catch (IOException e) {
                lastException = e;
                throw new SqlbaseException("send disconnect command: " + e.getMessage());
            }
            mos.writeObject(mhd);
            mos.writeObject(dsm);
            mos.sendToServer(dout);

            //Response:
            try {
                this.processResponse(); //Wait for server response
            } catch (SqlbaseException e) {
                lastException = e;
                throw new SqlbaseException("get disconnect response: " + e.getMessage());
            }
        }
        // A null drm argument gets a local object so the reply can still be read; the caller's
        // reference is not updated.
        if (drm == null)
            drm = new SqlbaseDisconnectResponse();

        mis = new SqlbaseMessageInputStream(rcvBuf, backEndEndianness);
        mis.readObject(rsm);
        errorCode = rsm.getErrorCode();
        if (errorCode > 0)
            return errorCode;
        mis.readObject(drm);
        return drm.getUnsignedReturnCode();
    }

    /**
     * Also runs on constructor failures, before initSession has created cursorSet and
     * namedCursors, hence their null checks. It ends by releasing sessionNumber and storing the 0
     * that rsoSessDeallocate returns; that call throws if the number is 0 or not currently
     * allocated.
     */
    public void cleanUp() {
        // The socket goes too, and its streams with it, so a later beginSession opens a new one.
        try {
            if (sock != null)
                sock.close();
        } catch (IOException e) {
        }
        sock = null;
        bSockObj = false;
        out = null;
        in = null;
        dout = null;
        din = null;
        // Zeroing sessionCursor makes commit and rollback throw until a new beginSession sets it
        // again.
        processNumber = 0;
        sessionCursor = 0;
        if (cursorSet != null)
            cursorSet.clear();
        if (namedCursors != null)
            namedCursors.clear();
        sessionNumber = rsoSessDeallocate(sessionNumber);
    }

    public boolean isSocketOpen() {
        return bSockObj;
    }

    public boolean getAutoCommit() {
        return this.autoCommit;
    }

    /**
     * Sends parameter 3006 with 1 or 0 to every cursor in creation order and stops at the first
     * nonzero code; cursors before that point keep the new setting, while the stored autoCommit
     * flag changes only if all succeed. createCursor sends the stored flag to each new cursor.
     */
    public short setAutoCommit(boolean ac) throws SqlbaseException {
        if (cursorSet.isEmpty()) //new session issue -- setAutoCommit before beginSession
        {
            throw new SqlbaseException("Active cursor not found!");
        }

        int aut = ac ? 1 : 0;
        rcd = 0;
        SqlbaseCursor sbCursor;
        for (Enumeration ec = cursorSet.elements(); rcd == 0 && ec.hasMoreElements(); ) {
            sbCursor = (SqlbaseCursor) ec.nextElement();
            rcd = setDatabaseParameter(sbCursor.getUnsignedCursorNumber(), (short) 3006, new Integer(aut));
        }
        if (rcd == 0)
            this.autoCommit = ac;
        return rcd;
    }

    /**
     * Refuses to run while any cursor is inside a long read or write, then sends a header-only
     * command with function code 9 on the session cursor. On success it empties the fetch buffer
     * of every cursor's current result; a positive server code is returned with the buffers left
     * as they were.
     */
    public short commit() throws SqlbaseException {
        detectOpenLongOperation();

        if (sessionCursor == 0) {
            throw new SqlbaseException("commit(): Active cursor not found!");
        }

        prepareTransactionHeader(sessionCursor, (byte) 9);
        try {
            rcd = sendHeaderCommand(mhd, rsm);
        } catch (SqlbaseException e) {
            throw new SqlbaseException("commit(): " + e.getMessage());
        }
        if (rcd > 0)
            return rcd;
        removeAllFetchBuffer();

        return rcd;
    }

    /**
     * Same sequence as commit, with function code 10.
     */
    public short rollback() throws SqlbaseException {
        detectOpenLongOperation();

        if (sessionCursor == 0) {
            throw new SqlbaseException("rollback(): Active cursor not found!");
        }


        prepareTransactionHeader(sessionCursor, (byte) 10);
        try {
            rcd = sendHeaderCommand(mhd, rsm);
        } catch (SqlbaseException e) {
            throw new SqlbaseException("rollback(): " + e.getMessage());
        }
        if (rcd > 0)
            return rcd;
        removeAllFetchBuffer();
        return rcd;
    }

    /**
     * Throws if any cursor's current result is in state 9 or 11, or the cursor itself is in state
     * 10 or 11, the states these messages call long reads and writes; an empty cursor set passes.
     */
    private void detectOpenLongOperation() throws SqlbaseException {
        if (cursorSet.isEmpty()) //new session issue -- setAutoCommit before beginSession
        {
            return;
        }

        SqlbaseCursor tmp;
        //make sure no long operation is still open
        for (Enumeration ec = cursorSet.elements(); ec.hasMoreElements(); ) {
            tmp = (SqlbaseCursor) ec.nextElement();
            int curState = tmp.getState();
            int rslState = tmp.getCurrentResult().getState();

            if (rslState == 9 ||
                    rslState == 11) {
                throw new SqlbaseException("still in read long operation!");
            }

            if (curState == 10 ||
                    curState == 11) {
                throw new SqlbaseException("still in write long operation!");
            }
        }
    }

    /**
     * Called only after a successful commit or rollback, so rows already fetched by any cursor are
     * discarded along with the transaction.
     */
    private void removeAllFetchBuffer() {
        if (cursorSet.isEmpty()) //new session issue -- setAutoCommit before beginSession
        {
            return;
        }

        SqlbaseCursor tmp;
        SqlbaseResult rsl;

        for (Enumeration ec = cursorSet.elements(); ec.hasMoreElements(); ) {
            tmp = (SqlbaseCursor) ec.nextElement();
            rsl = tmp.getCurrentResult();
            rsl.flushFetchBuffer();
        }
    }


    /**
     * Resets the shared header for a session-level command: the given cursor and function code,
     * zero checksum, cleared flags and this session's number. Callers that need a flag set it
     * afterwards, as setDatabaseParameter and setIsolationLevel do.
     */
    private void prepareTransactionHeader(short hCursor, byte functionCode) {
        if (mhd == null) {
            mhd = new SqlbaseMessageHeader();
        }

        mhd.setCursor(hCursor);
        mhd.setCheckSum((short) 0);
        mhd.setFuncCode(functionCode);
        mhd.clrFlag();
        mhd.setSession(sessionNumber);

        if (rsm == null) {
            rsm = new SqlbaseResponseMessage();
        }
    }

    /**
     * Sends the header alone and returns the error code from the reply.
     */
    private short sendHeaderCommand(SqlbaseMessageHeader mhd, SqlbaseResponseMessage rsm) throws SqlbaseException {
        //Request:
        synchronized (sock) {
            try {
                if (out == null)
                    out = sock.getOutputStream(); //allocate io for socket
                if (dout == null)
                    dout = new DataOutputStream(out);
            } catch (IOException e) {
                lastException = e;
                throw new SqlbaseException("send header command: " + e.getMessage());
            }
            mos.writeObject(mhd);
            mos.sendToServer(dout);

            //Response:
            try {
                this.processResponse(); //Wait for server response
            } catch (SqlbaseException e) {
                lastException = e;
                throw new SqlbaseException("get header response:: " + e.getMessage());
            }
        }
        mis = new SqlbaseMessageInputStream(rcvBuf, this.backEndEndianness);
        mis.readObject(rsm);

        rcd = rsm.getErrorCode();
        return rcd;
    }

    /**
     * Polls the input stream once per millisecond until bytes are available or clientTimeOut polls
     * have passed, then reads exactly the bytes available at that moment into a new rcvBuf that is
     * two bytes longer than the data. With the default of 60000 that is 60000 polls, at least one
     * minute.
     */
    private void processResponse() throws SqlbaseException {
        int rcvSiz = 0;

        try {
            if (in == null)
                in = sock.getInputStream(); //allocate io for socket
            if (din == null)
                din = new DataInputStream(in);
            int clnTO = clientTimeOut;
            while (din.available() == 0) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException timeout) {
                    throw new SqlbaseException("pr(): " + timeout.toString());
                }
                // The counter is decremented before the check, so a clientTimeOut of 1 allows one
                // sleep, and a value of 0 or less also stops after one.
                if (--clnTO == 0 || clnTO < 0) {
                    throw new SqlbaseException("process response: wait time " +
                                               clientTimeOut + " milliseconds expired");
                }
            }
            rcvSiz = din.available();
            rcvBuf = new byte[rcvSiz + 2]; //a little more space
            din.readFully(rcvBuf, 0, rcvSiz);
        } catch (IOException rf) {
            lastException = rf;
            throw new SqlbaseException("process response: failure in read response message!");
        }
    }

    /**
     * Encodes the value's type for setDatabaseParameter: 0 for String, 1 for Integer, 2 for Short;
     * null or any other type throws.
     */
    private int getParameterType(Object paramVal) throws Exception {
        if (paramVal instanceof String)
            return 0;
        if (paramVal instanceof Integer)
            return 1;
        if (paramVal instanceof Short)
            return 2;
        throw new SqlbaseException("getParameterType(): unknown object type");
    }

    /**
     * Writes the header with flag 1, the parameter number, then a length-prefixed value: a String
     * as its char count and text, an Integer as 4 and the int, a Short as 2 and the short.
     * Example: parameter 3003 with Integer 1 goes out as 3003, 4, 1. It writes through dout
     * without creating it, so a command that sets up the streams, such as the connect in
     * beginSession, must already have run on the current socket.
     */
    public short setDatabaseParameter(short hCursor, short param, Object paramVal) throws
            SqlbaseException {
        // A zero cursor number means no connection yet, and it is refused before anything is
        // written.
        if (hCursor == 0) {
            throw new SqlbaseException("Active cursor not found!");
        }

        prepareTransactionHeader(hCursor, (byte) 82);
        mhd.clrFlag();
        mhd.setFlag((byte) 1);

        int prmType;
        try {
            prmType = getParameterType(paramVal);
        } catch (Exception e) {
            throw new SqlbaseException("setDatabaseParameter(): " + e.getMessage());
        }

        synchronized (sock) {
            try {
                mos.writeObject(mhd);
                mos.writeShort(param);
                switch (prmType) {
                    case 0:
                        mos.writeShort((short) ((String) paramVal).length());
                        mos.writeString((String) paramVal);
                        break;
                    case 1:
                        mos.writeShort((short) 4);
                        mos.writeInt(((Integer) paramVal).intValue());
                        break;
                    case 2:
                        mos.writeShort((short) 2);
                        mos.writeShort(((Short) paramVal).shortValue());
                }
            } catch (IOException e) {
                lastException = e;
                throw new SqlbaseException("set Database Parameter command: " + e.getMessage());
            }
            mos.sendToServer(dout);

            //Response:
            try {
                this.processResponse(); //Wait for server response
            } catch (SqlbaseException e) {
                lastException = e;
                throw new SqlbaseException("get Database Parameter response: " + e.getMessage());
            }
        }
        mis = new SqlbaseMessageInputStream(rcvBuf, this.backEndEndianness);
        mis.readObject(rsm);
        rcd = rsm.getErrorCode();
        return rcd;
    }

    /**
     * Uses the session cursor, so it needs a completed connect.
     */
    public String getDatabaseParameter(short param) throws SqlbaseException {
        return getDatabaseParameter(param, sessionCursor);
    }

    /**
     * Throws the error text for any positive reply code; otherwise reads a short length at offset
     * 26 of the reply and that many bytes from offset 28, turning each byte into one char with no
     * character-set decoding. Example: length 3 takes rcvBuf[28] to rcvBuf[30]; negative bytes
     * sign-extend to chars FF80 to FFFF.
     */
    public String getDatabaseParameter(short param, short cursor) throws SqlbaseException {
        try {
            rcd = sendGetDatabaseParameterCommand(param, cursor);
        } catch (SqlbaseException e) {
            throw new SqlbaseException("getDatabaseParameter(): " + e.getMessage());
        }

        if (rcd > 0) {
            throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(rcd));
        }

        SqlbaseMessage pv = new SqlbaseMessage();
        short vl = pv.readShort(rcvBuf, 26, backEndEndianness); //length of message
        StringBuffer sb = new StringBuffer();
        sb.setLength(0);
        for (int i = 0; i < vl; i++)
            sb.append((char) rcvBuf[26 + 2 + i]);
        return sb.toString();
    }

    public int getDatabaseParameterIntValue(short param) throws SqlbaseException {
        return getDatabaseParameterIntValue(param, sessionCursor);
    }

    /**
     * Same request as getDatabaseParameter, but the length at offset 26 is read and ignored, and a
     * four-byte int is taken from offset 28 in the server's byte order.
     */
    public int getDatabaseParameterIntValue(short param, short cursor) throws SqlbaseException {
        try {
            rcd = sendGetDatabaseParameterCommand(param, cursor);
        } catch (SqlbaseException e) {
            throw new SqlbaseException("getDatabaseParameter(): " + e.getMessage());
        }

        if (rcd > 0) {
            throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(rcd));
        }

        SqlbaseMessage pv = new SqlbaseMessage();
        pv.readShort(rcvBuf, 26, backEndEndianness); //length of message
        int vv = pv.readInt(rcvBuf, 26 + 2, backEndEndianness); //value which is a int
        return vv;

    }

    /**
     * Sends function code 85 with flag 3, the target cursor and the parameter number, and leaves
     * the reply in rcvBuf for the caller to decode the value.
     */
    private short sendGetDatabaseParameterCommand(short param, short cursor) throws
            SqlbaseException {
        if (mhd == null) {
            mhd = new SqlbaseMessageHeader();
        }
        mhd.setCursor(cursor);
        mhd.setCheckSum((short) 0);
        mhd.setFuncCode((byte) 85);
        mhd.clrFlag();
        mhd.setFlag((byte) 3);
        mhd.setSession(sessionNumber);

        if (rsm == null) {
            rsm = new SqlbaseResponseMessage();
        }

        synchronized (sock) {
            try {
                if (out == null)
                    out = sock.getOutputStream(); //allocate io for socket
                if (dout == null)
                    dout = new DataOutputStream(out);
                mos.writeObject(mhd);
                mos.writeShort(param);
            } catch (IOException e) {
                lastException = e;
                throw new SqlbaseException("send get database parameter command: " + e.getMessage());
            }
            mos.sendToServer(dout);
            //Response:
            try {
                this.processResponse(); //Wait for server response
            } catch (SqlbaseException e) {
                lastException = e;
                throw new SqlbaseException("receive get database parameter response: " + e.getMessage());
            }
        }

        mis = new SqlbaseMessageInputStream(rcvBuf, this.backEndEndianness);
        mis.readObject(rsm);
        rcd = rsm.getErrorCode();
        return rcd;
    }

    /**
     * Sends function code 35 with the number of seconds on the session cursor and returns the
     * reply's error code; it declares no exception, so the SqlbaseException it throws on failure
     * is necessarily unchecked.
     */
    public short setLockTimeOut(short second) {

        if (mhd == null) {
            mhd = new SqlbaseMessageHeader();
        }
        mhd.setCursor(sessionCursor);
        mhd.setCheckSum((short) 0);
        mhd.setFuncCode((byte) 35);
        mhd.clrFlag();
        mhd.setFlag((byte) 3);
        mhd.setSession(sessionNumber);

        if (rsm == null) {
            rsm = new SqlbaseResponseMessage();
        }

        synchronized (sock) {
            try {
                if (out == null)
                    out = sock.getOutputStream(); //allocate io for socket
                if (dout == null)
                    dout = new DataOutputStream(out);
                mos.writeObject(mhd);
                mos.writeShort(second);
            } catch (IOException e) {
                lastException = e;
                throw new SqlbaseException("send set Lock TimeOut command: " + e.getMessage());
            }
            mos.sendToServer(dout);

            //Response:
            try {
                this.processResponse(); //Wait for server response
            } catch (SqlbaseException e) {
                lastException = e;
                throw new SqlbaseException("receive set Lock TimeOut response: " + e.getMessage());
            }
        }
        mis = new SqlbaseMessageInputStream(rcvBuf, this.backEndEndianness);
        mis.readObject(rsm);
        rcd = rsm.getErrorCode();
        return rcd;
    }

    /**
     * On a zero code the new size is also kept in the session's connect message, which
     * createCursor consults for every later cursor.
     */
    public short setInputMessageSize(short hCursor, short msgSize) throws SqlbaseException {
        try {
            rcd = sendMessageSizeCommand(hCursor, (byte) 50, msgSize);
        } catch (SqlbaseException e) {
            throw new SqlbaseException("setInputMessageSize(): " + e.getMessage());
        }

        if (rcd == 0)
            cam.setInputMessageSize(msgSize);
        return rcd;
    }

    public short getInputMessageSize() {
        return cam.getInputMessageSize();
    }

    public short getOutputMessageSize() {
        return cam.getOutputMessageSize();
    }

    public short setOutputMessageSize(short hCursor, short msgSize) throws SqlbaseException {
        try {
            rcd = sendMessageSizeCommand(hCursor, (byte) 49, msgSize);
        } catch (SqlbaseException e) {
            throw new SqlbaseException("setOutputMessageSize(): " + e.getMessage());
        }

        if (rcd == 0)
            cam.setOutputMessageSize(msgSize);
        return rcd;
    }

    /**
     * Writes the header with the given function code (50 from setInputMessageSize, 49 from
     * setOutputMessageSize) and flag 3, then the size and a zero short.
     */
    public short sendMessageSizeCommand(short hCursor, byte funcCode, short msgSz)
            throws SqlbaseException {
        //set mhd:
        if (mhd == null) {
            mhd = new SqlbaseMessageHeader();
        }
        mhd.setCursor(hCursor);
        mhd.setCheckSum((short) 0);
        mhd.setFuncCode(funcCode); //IMS, OMS
        mhd.clrFlag();
        mhd.setFlag((byte) 3);
        mhd.setSession(sessionNumber);
        if (rsm == null) {
            rsm = new SqlbaseResponseMessage();
        }
        int imsMsgSize = 2 + 2 + 8; //sql code = 0,;sql error offset = 0, sql code 00

        synchronized (sock) {
            try {
                if (out == null)
                    out = sock.getOutputStream(); //allocate io for socket
                if (dout == null)
                    dout = new DataOutputStream(out);
                mos.writeObject(mhd);
                mos.writeShort(msgSz);
                mos.writeShort((short) 0);
            } catch (IOException e) {
                lastException = e;
                throw new SqlbaseException("send message size command: " + e.getMessage());
            }
            mos.sendToServer(dout);

            //Response:
            try {
                this.processResponse(); //Wait for server response
            } catch (SqlbaseException e) {
                lastException = e;
                throw new SqlbaseException("receive message size response: " + e.getMessage());
            }
        }
        mis = new SqlbaseMessageInputStream(rcvBuf, this.backEndEndianness);
        mis.readObject(rsm);
        rcd = rsm.getErrorCode();
        return rcd;
    }

    /**
     * Accepts only the eight two-letter codes listed below, and sends their two characters as
     * single bytes after a header with function code 28 and flag 1 on the session cursor; like
     * setDatabaseParameter, it relies on dout already existing.
     */
    public short setIsolationLevel(String isoLvl) throws SqlbaseException {
        if (cursorSet.isEmpty()) //new session issue -- setAutoCommit before beginSession
        {
            throw new SqlbaseException("Active cursor not found!");
        }

        if (!isoLvl.equals("RR") && !isoLvl.equals("RL") && !isoLvl.equals("CS") &&
            !isoLvl.equals("RO") && !isoLvl.equals("RC") && !isoLvl.equals("R1") &&
            !(isoLvl.equals("R2")) && !isoLvl.equals("R3"))
            throw new SqlbaseException("Invalid isolation level string");

        prepareTransactionHeader(sessionCursor, (byte) 28);
        mhd.clrFlag();
        mhd.setFlag((byte) 1);

        synchronized (sock) {
            try {
                mos.writeObject(mhd);
                mos.writeByte((byte) (isoLvl.charAt(0)));
                mos.writeByte((byte) (isoLvl.charAt(1)));
            } catch (IOException e) {
                lastException = e;
                throw new SqlbaseException("send setIsolationLevel command: " + e.getMessage());
            }
            mos.sendToServer(dout);

            //Response:
            try {
                this.processResponse(); //Wait for server response
            } catch (SqlbaseException e) {
                lastException = e;
                throw new SqlbaseException("receive setIsolationLevel response: " + e.getMessage());
            }
        }
        mis = new SqlbaseMessageInputStream(rcvBuf, this.backEndEndianness);
        mis.readObject(rsm);
        rcd = rsm.getErrorCode();
        return rcd;
    }

    // ----- Cursor Functions
    public int getCursorCount() {
        // cursorSet also holds the session's own cursor, so it is left out of the count; an empty
        // set gives -1.
        return cursorSet.size() - 1;
    }

    public short getSessionCursor() {
        return this.sessionCursor;
    }

    /**
     * Opens a new server-side cursor over the session's socket and appends it with ID size+1; with
     * the session cursor and one other already in the set, it gets ID 3. It then applies the
     * session's settings: input and output sizes that differ from 2000 and 1000, parameter 3003
     * set to 1, and the current autoCommit value as parameter 3006.
     */
    public SqlbaseCursor createCursor() throws SqlbaseException {
        if (sessionNumber == 0) {
            throw new SqlbaseException("createCursor(): unknown session!");
        }

        SqlbaseCursor sbCursor = null;

        //Open cursor
        try {
            sbCursor = openCursor();
        } catch (SqlbaseException e) {
            lastException = e;
            throw e;
        }

        int sz = cursorSet.size();
        short hCursor = sbCursor.getUnsignedCursorNumber();
        sbCursor.setCursorID(sz + 1);
        sbCursor.setUnsignedVersionNumber(this.versionNumber);
        cursorSet.addElement(sbCursor);
        if (cam.getInputMessageSize() != 2000)
            rcd = setInputMessageSize(hCursor, cam.getInputMessageSize());
        if (cam.getOutputMessageSize() != 1000)
            rcd = setOutputMessageSize(hCursor, cam.getOutputMessageSize());
        rcd = setDatabaseParameter(sbCursor.getUnsignedCursorNumber(), (short) 3003,
                                   new Integer(1));
        rcd = setDatabaseParameter(sbCursor.getUnsignedCursorNumber(), (short) 3006,
                                   new Integer(autoCommit == true ? 1 : 0));
        return sbCursor;
    }

    /**
     * Returns 5005 for null or a cursor not in this session. The cursor leaves cursorSet only when
     * the server closes it with code 0, but its name mappings are dropped either way.
     */
    public short destroyCursor(SqlbaseCursor cursorToDestroy) throws SqlbaseException {

        if (cursorToDestroy == null) {
            return 5005;
        }

        if (!cursorSet.contains(cursorToDestroy)) {
            return 5005;
        }

        try {
            rcd = closeCursor(cursorToDestroy);
        } catch (SqlbaseException e) {
            throw new SqlbaseException("destroyCursor(): " + e.getMessage());
        }

        if (rcd == 0)
            cursorSet.removeElement(cursorToDestroy);

        this.removeNamedCursor(cursorToDestroy);

        return rcd;
    }

    /**
	         * Adds the given name-to-cursor mapping to the hashtable associating the names with cursors.
         * @param cursorName The name of the cursor to be mapped.
	                 * @param cursor The cursor to be added to the hashtable.
         * @return True if the cursor was added; otherwise, false.
         */
    public synchronized boolean addNamedCursor(String cursorName, SqlbaseCursor cursor) {
        // A name already in use is refused rather than replaced, so the first mapping stays.
        if (namedCursors.containsKey(cursorName)) {
            return false;
        }
        namedCursors.put(cursorName, cursor);
        return true;
    }

    /**
	         * Removes every name-to-cursor mapping for the given cursor from the hashtable associating the names with cursors.
         * @param cursorToDestroy The cursor whose mappings are removed from the hashtable.
         */
    private synchronized void removeNamedCursor(SqlbaseCursor cursorToDestroy) {
        SqlbaseCursor cursor;
        // One cursor can be registered under several names, so every key is checked.
        Enumeration keys = namedCursors.keys();
        while (keys.hasMoreElements()) {
            String cn = (String) keys.nextElement();
            cursor = (SqlbaseCursor) namedCursors.get(cn);
            if (cursor == cursorToDestroy) {
                namedCursors.remove(cn);
            }
        }
    }

    /**
	         * retrieve a named cursor from the hash table
         * @param cursorName The name of the cursor to retrieve
         * @return The SqlbaseCursor object, or null
         */
    public SqlbaseCursor getCursor(String cursorName) {
        return (SqlbaseCursor) namedCursors.get(cursorName);
    }

    /**
	         * Open a new CONNECT(CS) under existing session, using the session's database, user and password.
         * @return SqlbaseCursor: Handle of the link.
         */
    public SqlbaseCursor openCursor() throws SqlbaseException {
        //set message header
        SqlbaseMessageHeader mhdForCursor = new SqlbaseMessageHeader();
        // Built in fresh objects rather than the shared mhd, rsm and cdm, so the session's own
        // header and connect reply stay intact; flag 1 is set here, while the session connect in
        // connectSession leaves all flags clear.
        mhdForCursor.setCursor((short) 0);
        mhdForCursor.setCheckSum((short) 0);
        mhdForCursor.setFuncCode((byte) 1);
        mhdForCursor.clrFlag();
        mhdForCursor.setFlag((byte) 1);
        mhdForCursor.setSession(sessionNumber);

        //Fill Connect Application Message
        SqlbaseConnAppMessage camForCursor = new SqlbaseConnAppMessage(cln.toString(), cmptrName, frontEndEndianness);

        //fill connection string
        StringBuffer connStrForCursor = new StringBuffer();
        // Reuses the database, user and encrypted password stored by connectSession, so
        // beginSession must have succeeded first.
        connStrForCursor.append(this.dataBase);
        connStrForCursor.append("/");
        connStrForCursor.append(this.userName);
        connStrForCursor.append("/");
        connStrForCursor.append(this.passWord);

        //Allocate and format return message:
        SqlbaseResponseMessage rsmForCursor = new SqlbaseResponseMessage();
        SqlbaseConnectDatabaseMessage cdmForCursor = new SqlbaseConnectDatabaseMessage(backEndEndianness);

        // A failure inside sendConnectCommand runs cleanUp, which closes the whole session socket,
        // not just this cursor attempt.
        short rcd = sendConnectCommand(mhdForCursor, camForCursor, connStrForCursor, rsmForCursor, cdmForCursor);

        if (rcd > 0) {
            throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(rcd));
        }

        // The cursor shares the session's socket and session number; only its cursor number comes
        // from this reply.
        SqlbaseCursor newCursor = new SqlbaseCursor(this, sock,
                                                    cdmForCursor.getUnsignedCursorNumber(), sessionNumber, clientTimeOut);

        newCursor.setFEEndianness(this.frontEndEndianness);
        newCursor.setBEEndianness(this.backEndEndianness);
        return newCursor;
    }


    /**
	         * close link and release the resource of link.
         * @return short: return code of server.
         */
    public short closeCursor(SqlbaseCursor cursor) throws SqlbaseException {
        //set message header
        SqlbaseMessageHeader mhdForCursor = new SqlbaseMessageHeader();
        // Addresses the disconnect to this cursor's own number with function code 2 and flag 1.
        mhdForCursor.setCursor(cursor.getUnsignedCursorNumber());
        mhdForCursor.setCheckSum((short) 0);
        mhdForCursor.setFuncCode((byte) 2);
        mhdForCursor.setFlag((byte) 1);
        mhdForCursor.setSession(sessionNumber);

        SqlbaseDisconnectMessage dsmForCursor = new SqlbaseDisconnectMessage();

        SqlbaseResponseMessage rsmForCursor = new SqlbaseResponseMessage();

        SqlbaseDisconnectResponse drmForCursor = new SqlbaseDisconnectResponse();

        short rcvRcd = 0;

        try {
            rcvRcd = sendDisconnectCommand(mhdForCursor, dsmForCursor, rsmForCursor, drmForCursor);
        } catch (SqlbaseException e) {
            throw new SqlbaseException("cc(): " + e.getMessage());
        }
        return rcvRcd;
    }


    /**
     * Scans forward from the last number handed out, wrapping from 255 back to 1, and claims the
     * first free bit. The scan may wrap once; a second wrap means no number was free and throws
     * with code 3801. Example: with Rsocse at 9 and number 10 free, the call returns 10 and sets
     * bit 2 of byte 1.
     */
    public static synchronized byte rsoSessAllocate() {
        int session = 0;
        short rcd = 0;
        boolean onceflag = false;

        for (; ; ) {
            // The post-increment compares the old value: at 255 the pointer resets to 1 instead of
            // reaching 256, so the bitmap index never goes past byte 31.
            if (Rsocse++ >= RSOMSES) {
                Rsocse = 1;
                if (onceflag) {
                    rcd = 3801;
                    break;
                }
                onceflag = true;
            }

            session = Rsocse;
            int mask = 1 << (session % 8); //bit set mark
            int byIndex = session / 8; //byte index
            if ((Rsoses[byIndex] & mask) == 0) //bit set is zero
            {
                Rsoses[byIndex] |= mask; //set the bit
                break;
            }
        }
        if (rcd != 0)
            throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(rcd));
        // Numbers above 127 come back as negative bytes; rsoSessDeallocate masks with 255 to
        // recover them.
        return (byte) session;
    }


    //Return code: 0 - success; failures throw
    public static synchronized byte rsoSessDeallocate(byte sessnum) //release session
    {
        short rcd = 0;
        byte sesID = sessnum;
        short err = 0;
        // Example: byte -56 masks to 200, which maps to bit 0 of byte 25. A 0, the value
        // sessionNumber holds after a release, throws with code 3805, and a number whose bit is
        // already clear throws with 3803.
        int session = 255 & sesID;
        if (session <= 0 || session > RSOMSES)
            throw new SqlbaseException(SqlbaseErrorMessages.getErrorText((short) 3805));

        int mask = 1 << (session % 8);
        int byIndex = session / 8;

        if ((Rsoses[byIndex] & mask) == 0)
            rcd = 3803;
        else
            Rsoses[byIndex] &= (~mask);

        if (rcd != 0)
            throw new SqlbaseException(SqlbaseErrorMessages.getErrorText(rcd));
        return 0;
    }

    /**
     * Maps names to cursors of this session; initSession creates it, cleanUp empties it, and
     * destroyCursor drops the entries of a destroyed cursor.
     */
    Hashtable namedCursors = null;

}
