package ricoh.rxop.firmware;

import java.io.DataInputStream;

/** Block holding the human readable module name of a firmware file. The binary layout is not part of this source. */
final class ModuleNameBlock
{
  /**
   * Starts empty. There is no setter, so only the constructor can change it.
   */
  private String text = "";
  
  ModuleNameBlock(DataInputStream in)
  {
    throw new UnsupportedOperationException();
  }
  
  String getText()
  {
    return this.text;
  }
}
