package jdbc.unify.sqlbase;

/**
 * Encapsulate  information from the 'connect to database' message
 * sent from the delinked query manager.
 *
 * <p>OUT		DDSHD;   //recvpno of requester's output buffer
 *  U4	       CDMOUB;	//output record pointers
 *  U4		CDMVER;  //requester's version information
 *  U2		CDMFLG;  //requester's table value flags
 *  U2		CDMCUR;  //requester's cursor table value decl number
 *  U1		CDMDBN;  //number of databases
 *  U1		CDMPNM1; //5x process number
 *  U1		CDMSWS;  //unused
 *  U1		CDMSSN;  //switch session number
 *  U1		CDMATR;  //optional services requested
 *  U1		CDMFIL;
 *  U2		CDMPNM;  //6x process identifier
 *  U4		CDMBEV3; //back-end version information
 *  U2		CDMCAP3; //back-end capability level
 *  U2		CDMSIZ3; //size of this message
 *  char	CDMUID3; //user id; time created
 *  OUT		CDMSSA;  //static system attributes
 *
 *</p>
 */
public class SqlbaseConnectDatabaseMessage implements SqlbaseMessageReadable
{
    //endianness; passed on to the static system attributes reader
    int endianness;

    static SqlbaseConstant DF;

    byte[] inBuf;
    int    bufOffSet = 0;

    int    cdmoub  ;    //ddshd	recvpno of requester's output buffer
    int    cdmver;     //version of sender
    short  cdmflg;      //table value flags
    short  cdmcur;      //requester cursor table value decl number
    byte   cdmdbn;      //number of databases
    byte   cdmpnm1;     //5x process number
    byte   cdmsws;      //unused
    byte   cdmssn;      //switch session number
    byte   cdmatr;      //optional services
    byte[] cdmfil = null;    //filler
    short  cdmpnm;      //6x process ID number
    int    cdmbev3;     //backend server version
    short  cdmcap3;     //backend capability level
    short  cdmsiz3;     //size of this message
    // cdmuid3 ( the user ID) is not retrieved

    /**OUT - output
     *  static system attributes
     */
    SqlbaseStaticSystemAttributes cdmssa;


    /**
     * Constructor
     *
     * @param endian    indicates the order of bytes in a number
     *
     */
    public SqlbaseConnectDatabaseMessage( int endian )
    {
        // readThis passes endianness to the static system attributes reader, so it must be set
        // before reading. The no-argument constructor leaves it 0 until setEndianness is called.
        endianness = endian ;
    }

    /**
     * Constructor
     *
     */
    public SqlbaseConnectDatabaseMessage( )
    {
    }

    /**
     * Set endianness
     *
     * @param endian    indicates the order of bytes in a number
     */
    public void setEndianness( int endian )
    {
        endianness = endian ;
    }



    /**
     * Read fields from SqlbaseMessageInputStream
     *
     * @param mis	reads fields from a SQLBase message
     *
     * @throws SqlbaseException	general exception for SQLBase
     */
    public void readThis( SqlbaseMessageInputStream mis )
                                throws SqlbaseException

    {

        // Fields must be read in exactly this order: 28 bytes of fixed fields
        // (4+4+2+2+6x1+2+4+2+2) come before the static system attributes. The requester version
        // cdmver, not cdmbev3, is what is handed to the attributes reader.
        cdmoub = mis.readUnsignedInt();
        cdmver = mis.readUnsignedInt();

        // Stored in a short, so values from 0x8000 up read as negative.
        cdmflg = mis.readUnsignedShort();
        cdmcur = mis.readUnsignedShort();

        cdmdbn = mis.readByte();
        cdmpnm1 = mis.readByte();

        cdmsws = mis.readByte();
        cdmssn = mis.readByte();

        cdmatr = mis.readByte();
        cdmfil = new byte[1];
        cdmfil[0] = mis.readByte();

        cdmpnm = mis.readUnsignedShort();

        cdmbev3 = mis.readUnsignedInt();
        cdmcap3 = mis.readUnsignedShort();
        cdmsiz3 = mis.readUnsignedShort();

        // Do not read cdmuid3 (the user ID) now

        int cdmVersionNumber = getUnsignedVersionNumber();

        // Read static system attributes
        cdmssa = new SqlbaseStaticSystemAttributes ( mis, cdmVersionNumber, endianness );
    }

    /**Output record pointers*/
    public int getOutputPointer()
    {
        return cdmoub;
    }

    /**Requester's version information*/
    public int getUnsignedVersionNumber()
    {
        // Masking with ~0 leaves every bit as it is, so a version from 0x80000000 up comes back
        // negative. Widen with & 0xFFFFFFFFL to get the unsigned value.
        return cdmver & ~0;
    }

    /**Requester's table value flags*/
    public short getUnsignedFlags()
    {
        // The mask and cast return the same bits. Widen with & 0xffff to get 0 to 65535.
        return (short) (cdmflg & 0xffff);
    }

    /**Requester's cursor table value decl number*/
    public short getUnsignedCursorNumber()
    {
        return (short) (cdmcur & 0xffff);
    }

    /**Number of databases*/
    public byte getUnsignedNumberOfDatabases()
    {
        return (byte) (cdmdbn & 0xff);
    }

    /**5x process number*/
    public byte getUnsigned5XProcessNumber()
    {
        return (byte) (cdmpnm1 & 0xff);
    }

    /**Unused*/
    public byte getUnsignedSwitchSessionNumber()
    {
        // Returns cdmsws, the field the layout marks unused; cdmssn is returned by
        // getUnsignedSessionNumber.
        return (byte) (cdmsws & 0xff);
    }

    /**Switch session number*/
    public byte getUnsignedSessionNumber()
    {
        return (byte) (cdmssn & 0xff);
    }

    /**Optional services requested*/
    public byte getUnsignedBackEndAtributes()
    {
        return (byte) (cdmatr & 0xff);
    }

    /**6x process identifier*/
    public short getUnsigned6XProcessNumber()
    {
        return (short) (cdmpnm & 0xffff);
    }

    /**Back-end version information*/
    public int getUnsignedBackndVersion()
    {
        return cdmbev3 & ~0;
    }

    /**Back-end capability level*/
    public short getUnsignedBackEndCapabilityLevel()
    {
        return (short) (cdmcap3 & 0xffff);
    }

    /**Size of this message*/
    public short getUnsignedSizeOfThisMessage()
    {
        return (short) (cdmsiz3 & 0xffff);
    }

    /**Static system attributes*/
    public SqlbaseStaticSystemAttributes getStaticSystemAttributes()
    {
        // Null until readThis has run.
        return cdmssa;
    }
}
