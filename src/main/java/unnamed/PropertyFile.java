/*
 * Loads key=value resources into a Hashtable, preferring name.txt and falling back to name.dat,
 * and offers typed getters. Static helpers split strings, read token lists, wrap text to a font
 * width and truncate floats. Text resources are read byte by byte as lines ending in CR LF. .dat
 * resources are read as a sequence of readUTF strings. The end of the stream ends reading.
 */
package unnamed;

import norritra.GameMIDlet;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class PropertyFile {
   /**
    * Keys and values are raw strings; a later duplicate key replaces the earlier value.
    */
   public Hashtable values;
   public boolean binary;

   public PropertyFile(String fileName) throws IOException {
      this.values = new Hashtable();
      this.binary = false;
      this.loadFile(fileName, '=');
   }

   /**
    * In text mode each byte becomes one char, so only single-byte characters map directly. Any
    * read error, including end of stream, is swallowed and ends the line. An empty result returns
    * null, so a blank line ends reading just as the end of the file does.
    */
   public static final String readLine(DataInputStream stream, boolean binary) throws IOException {
      if (binary) {
         return stream.readUTF();
      } else {
         StringBuffer buffer = new StringBuffer();

         try {
            // a text line ends with CR; the byte after it (LF) is skipped
            byte readByte;
            while((readByte = stream.readByte()) != 13) {
               buffer.append((char)readByte);
            }

            stream.readByte();
         } catch (Exception e) {
         }

         return buffer.length() > 0 ? buffer.toString() : null;
      }
   }

   public final void loadFile(String fileName, char separator) throws IOException {
      String line = null;
      InputStream stream;
      if ((stream = GameMIDlet.openResource(fileName + ".txt")) == null) {
         stream = GameMIDlet.openResource(fileName + ".dat");
         this.binary = true;
      }

      DataInputStream dataStream = new DataInputStream(stream);

      try {
         while((line = readLine(dataStream, this.binary)) != null) {
            // Only the first separator splits the line, e.g. "k=a=b" stores "a=b" under "k"; lines
            // without a separator are skipped.
            int separatorIndex = line.indexOf(separator);
            if (separatorIndex > -1) {
               String key = line.substring(0, separatorIndex);
               line = line.substring(separatorIndex + 1, line.length());
               this.values.put(key, line);
            }
         }
      } catch (EOFException e) {
      }

      dataStream.close();
      System.gc();
   }

   public static final boolean exists(String fileName) {
      InputStream stream;
      if ((stream = GameMIDlet.openResource(fileName + ".txt")) == null && (stream = GameMIDlet.openResource(fileName + ".dat")) == null) {
         return false;
      } else {
         try {
            stream.close();
         } catch (IOException e) {
         }
         return true;
      }
   }

   /**
    * A missing key gives null here. The numeric getters then throw, getInt and getIntRadix with
    * NumberFormatException and getFloat with NullPointerException.
    */
   public final String getString(String key) {
      return (String)this.values.get(key);
   }

   public final int getInt(String key) {
      return Integer.parseInt((String)this.values.get(key));
   }

   public final int getIntRadix(String key, int radix) {
      return Integer.parseInt((String)this.values.get(key), radix);
   }

   public final float getFloat(String key) {
      return Float.parseFloat((String)this.values.get(key));
   }

   /**
    * Counts the separators to size the array, then peels parts off from the end. For example,
    * "a,b" gives count 2, so parts[1] is "b" and then parts[0] is "a". Empty fields are kept, and
    * an empty text gives one empty part.
    */
   public static final String[] split(String text, char separator) {
      int count = 1;

      for(int i = 0; i < text.length(); ++i) {
         if (text.charAt(i) == separator) {
            ++count;
         }
      }

      String[] parts = new String[count];

      while(true) {
         --count;
         if (count <= 0) {
            parts[count] = text;
            return parts;
         }

         parts[count] = text.substring(text.lastIndexOf(separator) + 1);
         text = text.substring(0, text.lastIndexOf(separator));
      }
   }

   public static final String[] readTokens(String fileName, char separator) throws IOException {
      boolean binary = false;
      InputStream stream = GameMIDlet.openResource(fileName + ".txt");
      Vector tokens = new Vector(16);
      if (stream == null) {
         stream = GameMIDlet.openResource(fileName + ".dat");
         binary = true;
      }

      DataInputStream dataStream = new DataInputStream(stream);

      try {
         String line;
         while((line = readLine(dataStream, binary)) != null) {
            // readLine stops at CR, so a '\n' separator never occurs inside a line and each whole
            // line becomes one token.
            if (separator != '\n') {
               String[] parts = split(line, separator);
               int length = parts.length;

               for(int i = 0; i < length; ++i) {
                  tokens.addElement(parts[i]);
               }
            } else {
               tokens.addElement(line);
            }
         }
      } catch (EOFException e) {
      }

      dataStream.close();
      String[] result = new String[tokens.size()];

      for(int i = 0; i < result.length; ++i) {
         result[i] = (String)tokens.elementAt(i);
      }

      System.gc();
      return result;
   }

   public static final String[] readLines(String fileName) throws IOException {
      return readTokens(fileName, '\n');
   }

   /**
    * Greedy wrapping: a word starts a new line when adding it would reach maxWidth. Every word is
    * followed by a space, so lines keep a trailing space. A first word that is already too wide
    * produces an empty first line.
    */
   public static final String[] wrapText(String text, int maxWidth, Font font) {
      StringBuffer lineBuffer = new StringBuffer();
      String[] words = split(text, ' ');
      Vector lines = new Vector(words.length);

      for(int i = 0; i < words.length; ++i) {
         if (font.stringWidth(lineBuffer.toString() + words[i]) >= maxWidth) {
            lines.addElement(lineBuffer.toString());
            lineBuffer.delete(0, lineBuffer.length());
            lineBuffer.append(words[i]);
            lineBuffer.append(' ');
         } else {
            lineBuffer.append(words[i]);
            lineBuffer.append(' ');
         }
      }

      if (lineBuffer.length() > 0) {
         lines.addElement(lineBuffer.toString());
      }

      Enumeration lineEnum = lines.elements();
      String[] result = new String[lines.size()];

      int i;
      for(i = 0; lineEnum.hasMoreElements(); ++i) {
         result[i] = (String)lineEnum.nextElement();
      }

      System.gc();
      return result;
   }

   /**
    * Truncates without rounding, e.g. 3.14159 with 2 decimals gives "3.14". A value that
    * Float.toString writes with an exponent, e.g. "5.0E-4", is returned whole.
    */
   public static final String formatFloat(float value, int decimals) {
      String text;
      int dotIndex;
      // The cut end is clamped to the text length, e.g. 2.5 with 5 decimals stays "2.5".
      if ((dotIndex = (text = Float.toString(value)).indexOf(".")) >= 0 && text.indexOf('E') < 0) {
         text = text.substring(0, dotIndex + decimals + 1 > text.length() ? text.length() : dotIndex + decimals + 1);
      }

      return text;
   }
}
