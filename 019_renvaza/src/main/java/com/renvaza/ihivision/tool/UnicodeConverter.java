package com.renvaza.ihivision.tool;

import java.io.FileInputStream;

public class UnicodeConverter
{
  public static void main(String[] args)
    throws Exception
    {
      String inFileName = "com/renvaza/common/utils/Dialogs_ja.properties";
      if (args.length == 1) {
        inFileName = args[0];
      }
      FileInputStream instream = new FileInputStream(inFileName);
      while (instream.available() > 0)
      {
        int byte1 = instream.read();
        int byte2 = instream.read();
        if (byte2 == 0) {
          System.out.print((char)byte1);
        } else {
          // each byte as two hex digits so the escape always has four
          System.out.print(String.format("\\u%02x%02x", byte2, byte1));
        }
      }
    }
}
