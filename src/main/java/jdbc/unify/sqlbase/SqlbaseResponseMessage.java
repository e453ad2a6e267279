/*
 * Decodes one fixed-layout response header from a message input stream into package-visible
 * fields, which the getters then return. readThis must run first: before it, every numeric field
 * is zero and rsmfil is null. The fields are read strictly in declaration order, so moving any
 * read shifts every field after it.
 */
package jdbc.unify.sqlbase;

/**
 *  <P><HR><BR>
 *  <FONT FACE=ARIAL SIZE=5 COLOR=#006FB1><B>
 *  This class provides the message structure in responses.
 *  </B></FONT>
 *
 *  <P><HR><BR>
 */

public class SqlbaseResponseMessage implements SqlbaseMessageReadable
{
    //  Instance fields
    int rsmbak;
    short rsmerr;
    short rsmepo;
    short rsmsvr;
    short rsmsvw;
    short rsmspr;
    short rsmlen;
    short rsmsum;
    byte rsmflg;
    byte rsmab2;
    byte rsmab4;
    byte rsmxfl;
    byte rsmfil[] = null;

    public void readThis(SqlbaseMessageInputStream mis) throws SqlbaseException
    {
        // The leading short is read and discarded, so that rsmbak starts at the right position.
        mis.readShort();
        rsmbak = mis.readInt();

        rsmerr = mis.readShort();
        rsmepo = mis.readUnsignedShort();
        rsmsvr = mis.readUnsignedShort();
        rsmsvw = mis.readUnsignedShort();
        rsmspr = mis.readUnsignedShort();
        rsmlen = mis.readUnsignedShort();
        rsmsum = mis.readUnsignedShort();

        rsmflg = mis.readByte();
        rsmab2 = mis.readByte();
        rsmab4 = mis.readByte();
        rsmxfl = mis.readByte();

        // The two trailing filler bytes are kept in a new array on each call rather than skipped.
        rsmfil = new byte[2];
        rsmfil[0] = mis.readByte();
        rsmfil[1] = mis.readByte();
    }   //  readThis()


    public int getBackEndErrorCode()
    {
        return rsmbak;
    }   //  getBackEndErrorCode()

    public short getErrorCode()
    {
        return rsmerr;
    }   //  getErrorCode()

    /**
     * Masking with 0xffff and casting back to short keeps the same 16 bits, so a stored 0xFFFF
     * still returns -1. Callers that want 65535 must widen the result with & 0xffff themselves.
     */
    public short getUnsignedErrorPosition()
    {
        return ((short)(rsmepo & 0xffff));
    }   //  getUnsignedErrorPosition()

    public short getUnsignedVirtualRead()
    {
        return ((short)(rsmsvr & 0xffff));
    }   //  getUnsignedVirtualRead()

    public short getUnsignedVirtualWrite()
    {
        return ((short)(rsmsvw & 0xffff));
    }   //  getUnsignedVirtualWrite

    public short getUnsignedPhysicalRead()
    {
        return ((short)(rsmspr & 0xffff));
    }   //  getUnsignedPhysicalRead

    public short getUnsignedBackEndMessageLength()
    {
        return ((short)(rsmlen & 0xffff));
    }   //  getUnsignedBackEndMessageLength

    public short getUnsignedCheckSum()
    {
        return ((short)(rsmsum & 0xffff));
    }   //  getUnsignedCheckSum

    /**
     * As with the short getters, the cast returns the same 8 bits. rsmab2 and rsmab4 have no
     * getter.
     */
    public byte getUnsignedFlag()
    {
        return ((byte)(rsmflg & 0xff));
    }   //  getUnsignedFlag()

    public byte getUnsignedTransactionFlag()
    {
        return ((byte)(rsmxfl & 0xff));
    }   //  getUnsignedTransactionFlag()
}   //  class SqlbaseResponseMessage
