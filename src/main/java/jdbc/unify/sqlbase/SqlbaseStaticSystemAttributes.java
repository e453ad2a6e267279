package jdbc.unify.sqlbase;

/**
* Hold the readings of the static system attributes
* (field names have been retained as per the server. )
*/
public class SqlbaseStaticSystemAttributes 
{
    static final int SQLMFNL = 128;

    int ssahep;
    short ssancp, ssabrn;
    byte[] ssadbn = null , ssasvn = null, ssaddr = null, ssaldr = null, ssaafv = null;
    byte ssacrc, ssacst;
    short ssaflg, ssagcm, ssagcd;
    byte ssapth, ssafil[] = null;

    public SqlbaseStaticSystemAttributes(SqlbaseMessageInputStream mis, int cdmVersionNumber, int endian)
        throws SqlbaseException
    {

        // Protocol versions 0 to 5 send a 128-byte database name and no server name. Later
        // versions send a 64-byte database name followed by a 64-byte server name.
        switch (cdmVersionNumber) 
        {
            case 0 :
            case 1 :
            case 2 :
            case 3 :
            case 4 :
            case 5 :
                // older protocol versions do not send the server name
                ssadbn = new byte[SQLMFNL];
                // Allocated but never read for these versions. It stays zero-filled, so
                // getServerName returns an empty string.
                ssasvn = new byte[64];
                ssaddr = new byte[SQLMFNL];
                ssaldr = new byte[SQLMFNL];
                ssaafv = new byte[10];
                ssafil = new byte[1];
                ssahep = mis.readUnsignedInt();
                ssancp = mis.readUnsignedShort();
                ssabrn = mis.readUnsignedShort();
                mis.readBytes(ssadbn, ssadbn.length);
                mis.readBytes(ssaddr, ssaddr.length);
                mis.readBytes(ssaldr, ssaldr.length);
                mis.readBytes(ssaafv, ssaafv.length);
                ssacrc = mis.readByte();
                ssacst = mis.readByte();
                // Stored as short, so a 16-bit value above 32767 reads back negative; for example,
                // 65535 reads as -1.
                ssaflg = mis.readUnsignedShort();
                ssagcm = mis.readUnsignedShort();
                ssagcd = mis.readUnsignedShort();
                ssapth = mis.readByte();
                ssafil[0] = mis.readByte();
                break;
            default :
                ssadbn = new byte[64];
                ssasvn = new byte[64];
                ssaddr = new byte[SQLMFNL];
                ssaldr = new byte[SQLMFNL];
                ssaafv = new byte[10];
                ssafil = new byte[1];
                ssahep = mis.readUnsignedInt();
                ssancp = mis.readUnsignedShort();
                ssabrn = mis.readUnsignedShort();
                mis.readBytes(ssadbn, ssadbn.length);
                mis.readBytes(ssasvn, ssasvn.length);
                mis.readBytes(ssaddr, ssaddr.length);
                mis.readBytes(ssaldr, ssaldr.length);
                mis.readBytes(ssaafv, ssaafv.length);
                ssacrc = mis.readByte();
                ssacst = mis.readByte();
                ssaflg = mis.readUnsignedShort();
                ssagcm = mis.readUnsignedShort();
                ssagcd = mis.readUnsignedShort();
                ssapth = mis.readByte();
                ssafil[0] = mis.readByte();                
        }
    }
    
    //Gets a Heap Size
    public int getHeapSize() { return ssahep; }

    //Gets a Number of Cache Pages
    public short getNumberOfCachePages() { return ssancp; }

    //Gets a Brand
    public short getBrand() { return ssabrn; }

    //Gets a Database File Name
    public String getDBFileName()
    {
        // Copies bytes up to the first zero byte, and the same rule holds for the other name
        // getters. The array must contain a zero byte, or the loop runs past its end. Each byte
        // becomes the Latin-1 character of the same value.
        StringBuffer fn = new StringBuffer();
        for(int i =0; ssadbn[i] != 0;)
            fn.append((char)(ssadbn[i++] & 0xFF));

        return fn.toString();
    }

    //Gets a Server Name
    public String getServerName()
    {
        StringBuffer sn = new StringBuffer();
        for(int i =0; ssasvn[i] != 0;)
            sn.append((char)(ssasvn[i++] & 0xFF));

        return sn.toString();
    }

    //Gets a Database Directory String
    public String getDBDirectory()
    {
        StringBuffer dir = new StringBuffer();
        for(int i =0; ssaddr[i] != 0;)
            dir.append((char)(ssaddr[i++] & 0xFF));

        return dir.toString();
    }

    //Gets a Database Log Directory
    public String getDBLogDirectory()
    {
        StringBuffer logDir = new StringBuffer();
        for(int i =0; ssaldr[i] != 0;)
            logDir.append((char)(ssaldr[i++] & 0xFF));

        return logDir.toString();
    }

    //Gets an Attribute Flag Vector
    public byte[] getAttributeFlagVector() { return ssaafv; }

    //Gets a Network Check Sum
    public byte getNetworkCheckSum() { return ssacrc; }

    //Gets a Check Sum Type
    public byte getCheckSumType() { return ssacst; }

    //Gets a Flag
    public short getFlag() { return ssaflg; }

    //Gets a Group Commit Count
    public short getGroupCommitCount() { return ssagcm; }

    //Gets a Group Commit Delay Ticks
    public short getGroupCommitDelayTicks() { return ssagcd; }

    //Gets a Path Name Separator
    public byte getPathNameSeparator() { return ssapth; }
}
