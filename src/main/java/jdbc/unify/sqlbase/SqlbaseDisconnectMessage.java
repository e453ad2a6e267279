package jdbc.unify.sqlbase;

import java.io.IOException;

/**
 * The disconnect request body is a short flag field followed by two filler bytes.
 */
public class SqlbaseDisconnectMessage implements SqlbaseMessageWritable {

  short dsmflg = 0;
  byte[] dsmfil = new byte[2];        // filler

  public SqlbaseDisconnectMessage() {
  }

  public void setFlag(short flagBit) {
    // Flags are ORed in, so they build up and can never be cleared.
    dsmflg |= flagBit;
  }

  public void writeThis(SqlbaseMessageOutputStream mos) throws SqlbaseException {
    try {
      mos.writeShort(dsmflg);
      mos.writeBytes(dsmfil);
    } catch (IOException ie) {
      throw new SqlbaseException("SqlbaseMessageHeader.flat(): " + ie.toString());
    }
  }
}
