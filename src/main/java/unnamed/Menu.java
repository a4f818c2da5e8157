/*
 * A scrolling text menu drawn into GameScreen.screenGraphics and driven by GameMIDlet key flags.
 * load() reads layout, colors, soft-key names and images from a property file. Each frame,
 * update() turns key flags into selection moves and one-frame hit flags. paint() then fills the
 * background and draws the list and the soft keys. update() also computes visibleCount, which
 * starts at 0, so no rows are drawn until it has run. Null entries in items are skipped while
 * navigating and are left as blank rows.
 */
package unnamed;

import norritra.GameMIDlet;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Menu {
   public String[] items;
   public Image background;
   public Image itemImage;
   public Image selectedItemImage;
   public Image frameImage;
   public Image frameBorderImage;
   public Image softLeftImage;
   public Image softRightImage;
   public boolean drawFrame;
   public int frameX;
   public int frameY;
   public int frameHeight;
   public int borderWidth;
   public int backColor;
   public int fontColor;
   public int textIndentX;
   public int textIndentY = 0;
   public int borderColor;
   public int frameColor;
   public int selectedColor;
   public int selectedIndex;
   /**
    * Number of index steps the last move took, counting null entries that were skipped.
    */
   public int scrollSteps;
   public int itemHeight;
   public int firstVisible;
   /**
    * Rows that fit inside the frame, e.g. frameHeight 50, borderWidth 4 and itemHeight 13 give 42
    * / 13 = 3.
    */
   public int visibleCount;
   public Font font;
   /**
    * The hit flags are cleared at the start of each update(), so each lasts a single frame.
    */
   public boolean fireHit;
   public boolean upHit;
   public boolean downHit;
   public boolean moved;
   public boolean leftSoftHit;
   public boolean rightSoftHit;
   public boolean fireQueued;
   public String leftSoftName;
   public String rightSoftName;
   public String centerText;
   public int softNameColor;
   public static volatile String pendingText;

   /**
    * Defaults give a 50-pixel-high frame at (25, 144) with white inside a black border, drawn in
    * the small system font, or the default font if that is unavailable.
    */
   public Menu() {
      this.textIndentX = 0;
      this.backColor = 0xF6B708;
      this.fontColor = 0xAAAAAA;
      this.drawFrame = true;
      this.frameX = 25;
      this.frameY = 144;
      this.frameHeight = 50;
      this.borderWidth = 4;
      this.itemHeight = 13;
      this.selectedIndex = 0;
      this.firstVisible = 0;
      this.borderColor = 0;
      this.selectedColor = 0;
      this.softNameColor = 0;
      this.frameColor = 0xFFFFFF;
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      if (this.font == null) {
         this.font = Font.getDefaultFont();
      }

   }

   /**
    * Every integer and color key must be present and numeric, or a NumberFormatException leaves
    * load. Image keys are optional.
    */
   public final void load(String fileName) throws IOException {
      PropertyFile props = new PropertyFile(fileName);
      this.textIndentX = props.getInt("textindentx");
      this.textIndentY = props.getInt("textindenty");
      this.drawFrame = props.getInt("drawframe") != 0;
      this.frameX = props.getInt("framex");
      this.frameY = props.getInt("framey");
      this.frameHeight = props.getInt("frameheight");
      this.borderWidth = props.getInt("borderwidth");
      this.itemHeight = props.getInt("itemheight");
      // Colors are hex without a prefix, e.g. "F6B708".
      this.backColor = props.getIntRadix("backcolor", 16);
      this.selectedColor = props.getIntRadix("selectedcolor", 16);
      this.frameColor = props.getIntRadix("framecolor", 16);
      this.borderColor = props.getIntRadix("bordercolor", 16);
      this.fontColor = props.getIntRadix("fontcolor", 16);
      this.softNameColor = props.getIntRadix("softnamecolor", 16);
      this.leftSoftName = props.getString("leftsoftname");
      this.rightSoftName = props.getString("rightsoftname");
      // No background image is read, so paint() fills with the loaded backColor.
      this.background = null;
      String imageName;
      if ((imageName = props.getString("itemimage")) != null) {
         this.itemImage = GameMIDlet.loadImage(imageName);
      }

      if ((imageName = props.getString("selecteditemimage")) != null) {
         this.selectedItemImage = GameMIDlet.loadImage(imageName);
      }

      if ((imageName = props.getString("frameimage")) != null) {
         this.frameImage = GameMIDlet.loadImage(imageName);
      }

      if ((imageName = props.getString("frameborderimage")) != null) {
         this.frameBorderImage = GameMIDlet.loadImage(imageName);
      }

      if ((imageName = props.getString("softbuttonimageleft")) != null) {
         this.softLeftImage = GameMIDlet.loadImage(imageName);
      }

      if ((imageName = props.getString("softbuttonimageright")) != null) {
         this.softRightImage = GameMIDlet.loadImage(imageName);
      }
   }

   /**
    * The frame is centered horizontally, e.g. screenWidth 176 with frameX 25 gives a width of 126.
    * Rows start 4 pixels below the inner top edge of the border.
    */
   public final void drawList() {
      int border = this.borderWidth;
      int top = this.frameY + border + 4;
      int frameWidth = GameScreen.screenWidth - (this.frameX << 1);
      GameScreen.screenGraphics.setFont(this.font);
      if (this.drawFrame) {
         if (this.frameImage != null) {
            // The frame image goes inside the border, and the border image is then drawn over it
            // from the outer corner.
            GameScreen.screenGraphics.drawImage(this.frameImage, this.frameX + border, this.frameY + border, Graphics.TOP | Graphics.LEFT);
            if (this.frameBorderImage != null) {
               GameScreen.screenGraphics.drawImage(this.frameBorderImage, this.frameX, this.frameY, Graphics.TOP | Graphics.LEFT);
            }
         } else {
            GameScreen.screenGraphics.setColor(this.borderColor);
            GameScreen.screenGraphics.fillRect(this.frameX, this.frameY, frameWidth, this.frameHeight);
            GameScreen.screenGraphics.setColor(this.frameColor);
            // Without images, two rectangles are filled: the border color fills the whole frame,
            // and the frame color fills it inset by borderWidth on each side.
            GameScreen.screenGraphics.fillRect(this.frameX + border, this.frameY + border, frameWidth - (border << 1), this.frameHeight - (border << 1));
         }
      }

      if (this.items != null) {
         int y = top;

         // y advances for every index, including null entries, so those leave an empty row.
         for(int index = this.firstVisible; index < this.firstVisible + this.visibleCount && index < this.items.length; y += this.itemHeight) {
            if (this.items[index] != null) {
               GameScreen.screenGraphics.setColor(this.fontColor);
               if (index == this.selectedIndex) {
                  if (this.selectedItemImage != null) {
                     GameScreen.screenGraphics.drawImage(this.selectedItemImage, GameScreen.screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
                  }

                  GameScreen.screenGraphics.setColor(this.selectedColor);
                  GameScreen.screenGraphics.drawString(this.items[index], (GameScreen.screenWidth >> 1) + this.textIndentX, y + this.textIndentY, Graphics.TOP | Graphics.HCENTER);
               } else {
                  if (this.itemImage != null) {
                     GameScreen.screenGraphics.drawImage(this.itemImage, GameScreen.screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
                  }

                  GameScreen.screenGraphics.drawString(this.items[index], (GameScreen.screenWidth >> 1) + this.textIndentX, y + this.textIndentY, Graphics.TOP | Graphics.HCENTER);
               }
            }

            ++index;
         }
      }

   }

   /**
    * Painting the full background first covers the previous frame before the list and soft keys
    * are drawn.
    */
   public final void paint() {
      if (this.background != null) {
         GameScreen.screenGraphics.drawImage(this.background, GameScreen.screenWidth >> 1, 0, Graphics.TOP | Graphics.HCENTER);
      } else {
         GameScreen.screenGraphics.setColor(this.backColor);
         GameScreen.screenGraphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
      }

      this.drawList();
      this.drawSoftKeys();
   }

   /**
    * Each label is centered over the middle of its soft-key image, which is anchored to its bottom
    * corner of the screen.
    */
   public final void drawSoftKeys() {
      GameScreen.screenGraphics.setColor(this.softNameColor);
      if (this.leftSoftName != null) {
         int textX = 0;
         if (this.softLeftImage != null) {
            textX = this.softLeftImage.getWidth() >> 1;
            GameScreen.screenGraphics.drawImage(this.softLeftImage, 0, GameScreen.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
         }

         GameScreen.screenGraphics.drawString(this.leftSoftName, textX, GameScreen.screenHeight + 2, Graphics.BOTTOM | Graphics.HCENTER);
      }

      if (this.rightSoftName != null) {
         int textOffset = 0;
         if (this.softRightImage != null) {
            textOffset = this.softRightImage.getWidth() >> 1;
            GameScreen.screenGraphics.drawImage(this.softRightImage, GameScreen.screenWidth, GameScreen.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
         }

         GameScreen.screenGraphics.drawString(this.rightSoftName, GameScreen.screenWidth - textOffset, GameScreen.screenHeight + 2, Graphics.BOTTOM | Graphics.HCENTER);
      }

   }

   /**
    * items must be non-null and hold at least one non-null entry for the selection loops to stop.
    * keyLeft and keyRight are not cleared here, so they act on every update while they are set.
    * Fire and the soft keys are consumed, so one press counts once.
    */
   public final void update() {
      this.visibleCount = (this.frameHeight - (this.borderWidth << 1)) / this.itemHeight;
      this.fireHit = false;
      this.rightSoftHit = false;
      this.leftSoftHit = false;
      this.moved = false;
      this.downHit = false;
      this.upHit = false;
      this.fireQueued = false;
      if (GameMIDlet.keyLeft) {
         this.scrollSteps = 0;

         // step backwards with wrap-around, skipping empty entries
         do {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
               this.selectedIndex = this.items.length - 1;
            }

            ++this.scrollSteps;
         } while(this.items[this.selectedIndex] == null);

         // For example, with 10 items and 3 visible rows, moving up from 0 wraps to 9; since 0 + 3
         // <= 9, firstVisible becomes 7 and rows 7 to 9 are shown.
         if (this.firstVisible > this.selectedIndex) {
            this.firstVisible = this.selectedIndex;
         } else if (this.firstVisible + this.visibleCount <= this.selectedIndex) {
            // a wrap to the last item shows it in the bottom row
            this.firstVisible = this.selectedIndex - this.visibleCount + 1;
         }

         this.upHit = true;
      }

      if (GameMIDlet.keyRight) {
         this.scrollSteps = 0;

         // step forwards with wrap-around, skipping empty entries
         do {
            ++this.selectedIndex;
            if (this.selectedIndex >= this.items.length) {
               this.selectedIndex = 0;
            }

            ++this.scrollSteps;
         } while(this.items[this.selectedIndex] == null);

         // A wrap to the top shows it again. Otherwise scrolls down until the first visible row is
         // a non-null entry.
         if (this.firstVisible > this.selectedIndex) {
            this.firstVisible = this.selectedIndex;
         } else if (this.firstVisible + this.visibleCount - 1 < this.selectedIndex) {
            // For example, firstVisible 0 with 3 rows and a move from 2 to 3 scrolls to
            // firstVisible 1, or further if items[1] is null.
            do {
               ++this.firstVisible;
            } while(this.items[this.firstVisible] == null);
         }

         this.downHit = true;
      }

      if (GameMIDlet.keyFire) {
         this.fireHit = true;
         this.fireQueued = true;
         GameMIDlet.keyFire = false;
      }

      if (GameMIDlet.keySoft2) {
         this.rightSoftHit = true;
         GameMIDlet.keySoft2 = false;
      }

      if (GameMIDlet.keySoft1) {
         this.leftSoftHit = true;
         GameMIDlet.keySoft1 = false;
      }

      // moved is true when either direction moved the selection this frame.
      this.moved = this.upHit || this.downHit;
   }

   public final void setSoftNames(int color, String leftName, String rightName, String center) {
      this.leftSoftName = leftName;
      this.rightSoftName = rightName;
      this.centerText = center;
      this.softNameColor = color;
   }
}
