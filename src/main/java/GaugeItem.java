/*
 * Draws a progress bar form item with an optional numeric label, in one of two modes chosen by a
 * maxValue of -1. A definite gauge clamps its value to 0..maxValue and draws a plain bar, a
 * stripe-filled offscreen buffer or a clipped image in proportion. An indefinite gauge takes value
 * codes 0 to 3 and keeps an animationPos offset that setValue, animate and the AnimationScheduler
 * advance. computeSize must run before any buffer-based drawing, since it sets width, height and
 * labelWidth, recomputes maxValue for indefinite gauges and creates the buffer that
 * renderIndefinite and paintContent read. onShow and onHide register a running gauge with the
 * scheduler and remove it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

public class GaugeItem extends FormItem {
   private static int initialValue = 1;
   private int value;
   private String valueText;
   private int maxValue;
   private boolean interactive;
   private int fillColor;
   /**
    * 0 draws a plain bar directly in paintContent; any other value renders into buffer, and 1 lays
    * stripes over the fill colour.
    */
   private int fillStyle;
   private int stripeSpacing;
   private int stripeWidth;
   private int stripeColor;
   private Image fillImage;
   /**
    * Vertical offset of fillImage inside a taller fixed height, set in computeSize for centre or
    * bottom layouts.
    */
   private int imageY;
   private Image buffer;
   private boolean indefinite;
   /**
    * For a running indefinite gauge, the pixel shift of the stripes or the image; for code 3, the
    * step count, which wraps back to 0 once it passes maxValue.
    */
   private int animationPos;
   private boolean labelVisible;
   private int labelColor;
   private Font labelFont;
   private int labelWidth;
   /**
    * 0 draws the number before the bar and narrows the bar, 1 right-aligns it at the right edge, 2
    * centres it between left and right over the bar.
    */
   private int labelPosition;

   /** maxValue -1 makes an indefinite gauge, whose value 2 runs; the bar takes the style's colour. */
   public GaugeItem(String label, boolean interactive, int maxValue, int value, ItemStyle style) {
      super(label, 0, interactive ? 2 : 0, style);
      this.interactive = interactive;
      this.indefinite = maxValue == -1;
      this.maxValue = maxValue;
      this.fillColor = style.getColor();
      // White stripes 3 pixels wide with 5-pixel gaps, so every stripe pattern repeats every 8
      // pixels.
      this.stripeColor = 0xFFFFFF;
      this.stripeWidth = 3;
      this.stripeSpacing = 5;
      // Called last, so the clamp sees maxValue and a running indefinite gauge can register with
      // the scheduler.
      this.setValue(value);
   }

   public void setValue(int newValue) {
      if(this.indefinite) {
         // Leaving the running code 2 unregisters the gauge before the new code is stored, so a
         // stopped gauge no longer ticks.
         if(this.value == 2 && newValue != 2) {
            AnimationScheduler.remove(this);
         }

         if(newValue == 0) {
            this.animationPos = 0;
         } else if(newValue == 2) {
            // Registers only when the gauge becomes running while visible; checking the old value
            // avoids a second registration when 2 is set again, and onShow covers a gauge that is
            // hidden now.
            if(this.visible && this.value != 2) {
               AnimationScheduler.add(this);
            }
         } else if(newValue == 1) {
            this.animationPos = 0;
         } else {
            if(newValue != 3) {
               throw new IllegalArgumentException("Invalid value for indefinite Gauge: " + newValue);
            }

            // Code 3 advances one step per call; with no image, computeSize sets maxValue to 20,
            // so the 21st call wraps animationPos to 0.
            ++this.animationPos;
            if(this.animationPos > this.maxValue) {
               this.animationPos = 0;
            }
         }
      } else if(newValue < 0) {
         newValue = 0;
      } else if(newValue > this.maxValue) {
         newValue = this.maxValue;
      }

      this.value = newValue;
      this.valueText = Integer.toString(newValue);
      // The buffer is redrawn only for an item that has no owner and is shown; renderIndefinite
      // needs the buffer that computeSize created.
      if(this.owner == null && this.shown) {
         if(this.indefinite) {
            this.renderIndefinite();
         } else if(this.fillImage == null && this.fillStyle != 0) {
            this.renderFillBuffer();
         }
      }

      if(this.shown) {
         this.requestRepaint();
      }

   }

   private void renderFillBuffer() {
      // Integer percentage first, then scaled to the width beside the label: value 3, maxValue 8
      // and 100 free pixels give 300/8 = 37, then 37*100/100 = 37 pixels, truncating at each step.
      int fillWidth = this.value * 100 / this.maxValue * (this.width - this.labelWidth) / 100;
      // Image.createImage rejects a zero width, so an empty or tiny bar still gets a one-pixel
      // buffer.
      if(fillWidth == 0) {
         fillWidth = 1;
      }

      this.buffer = Image.createImage(fillWidth, this.height);
      Graphics g = this.buffer.getGraphics();
      if(this.fillImage != null) {
         int tileWidth = this.fillImage.getWidth();

         for(int x = 0; x < fillWidth; x += tileWidth) {
            // Tiles repeat until the filled width is covered.
            g.drawImage(this.fillImage, x, 0, Graphics.TOP | Graphics.LEFT);
         }
      } else if(this.fillStyle == 1) {
         g.setColor(this.fillColor);
         g.fillRect(0, 0, fillWidth, this.height);
         g.setColor(this.stripeColor);

         // Stripes start one gap in and repeat every stripeWidth + stripeSpacing pixels; with 3
         // and 5 they cover x 5-7, 13-15, 21-23 and so on.
         for(int x = this.stripeSpacing; x < fillWidth; x += this.stripeWidth + this.stripeSpacing) {
            g.fillRect(x, 0, this.stripeWidth, this.height);
         }
      } else {
         g.setColor(this.fillColor);
         g.fillRect(0, 0, fillWidth, this.height);
      }

   }

   private void renderIndefinite() {
      Graphics g = this.buffer.getGraphics();
      // Codes 0 and 1 show an idle bar of plain stripe colour across the whole width.
      if(this.value != 0 && this.value != 1) {
         if(this.value == 2) {
            g.setColor(this.fillColor);
            g.fillRect(0, 0, this.width, this.height);
            g.setColor(this.stripeColor);
            int step = this.stripeSpacing + this.stripeWidth;

            // Starting one period left of animationPos keeps the left edge striped while the
            // pattern slides right; animate wraps animationPos after one period, so the motion
            // looks continuous.
            for(int x = this.animationPos - step; x < this.width; x += step) {
               g.fillRect(x, 0, this.stripeWidth, this.height);
            }
         } else {
            // Code 3 draws blocks of fill colour up to the share animationPos/maxValue of the
            // width, each block stripeSpacing wide with stripeWidth gaps, so the bar grows one
            // step per update.
            int filledWidth = this.animationPos * 100 / this.maxValue * this.width / 100;
            g.setColor(this.stripeColor);
            g.fillRect(0, 0, this.width, this.height);
            g.setColor(this.fillColor);
            int step = this.stripeSpacing + this.stripeWidth;

            for(int x = 0; x < filledWidth; x += step) {
               g.fillRect(x, 0, this.stripeSpacing, this.height);
            }
         }
      } else {
         g.setColor(this.stripeColor);
         g.fillRect(0, 0, this.width, this.height);
      }

   }

   public void paintContent(int x, int y, int left, int right, Graphics g) {
      // A left label is drawn at the bar's start, and x then moves past labelWidth, which
      // computeSize sized for the widest number.
      if(this.labelVisible && this.labelPosition == 0) {
         g.setFont(this.labelFont);
         g.setColor(this.labelColor);
         g.drawString(this.valueText, x, y, Graphics.TOP | Graphics.LEFT);
         x += this.labelWidth;
      }

      if(this.indefinite) {
         if(this.fillImage != null) {
            // An image-based indefinite gauge is drawn directly, shifted by animationPos, which
            // animate runs from minus the image width up to maxValue pixels.
            g.drawImage(this.fillImage, x + this.animationPos, y + this.imageY, Graphics.TOP | Graphics.LEFT);
         } else if(this.buffer != null) {
            g.drawImage(this.buffer, x, y + this.imageY, Graphics.TOP | Graphics.LEFT);
         }
      } else if(this.fillImage != null) {
         if(this.value != 0) {
            // Shows the left share of the image by clipping: a 100-pixel image at value 3 of 8
            // shows 300/8 = 37 pixels; the saved clip is restored afterwards so later drawing is
            // not cut off.
            int visibleWidth = this.fillImage.getWidth() * this.value / this.maxValue;
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            g.clipRect(x, clipY, visibleWidth, clipHeight);
            g.drawImage(this.fillImage, x, y + this.imageY, Graphics.TOP | Graphics.LEFT);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
         }
      } else if(this.fillStyle == 0) {
         g.setColor(this.fillColor);
         int barWidth = this.width;
         // A centred label overlays the bar, so only a left or right label takes width from it.
         if(this.labelVisible && this.labelPosition != 2) {
            barWidth -= this.labelWidth;
         }

         // Drawn one pixel wider and taller than the share, so value 0 still shows a one-pixel
         // sliver.
         g.fillRect(x, y, barWidth * this.value / this.maxValue + 1, this.height + 1);
      } else {
         // Any other fill style draws the buffer that renderFillBuffer made for the current value.
         g.drawImage(this.buffer, x, y, Graphics.TOP | Graphics.LEFT);
      }

      if(this.labelVisible) {
         if(this.labelPosition == 1) {
            g.setFont(this.labelFont);
            g.setColor(this.labelColor);
            g.drawString(this.valueText, right, y, Graphics.TOP | Graphics.RIGHT);
         } else if(this.labelPosition == 2) {
            g.setFont(this.labelFont);
            g.setColor(this.labelColor);
            int span = right - left;
            g.drawString(this.valueText, left + (span >> 1), y, Graphics.TOP | Graphics.HCENTER);
         }
      }

   }

   protected void computeSize(int preferredWidth, int lineWidth) {
      this.labelWidth = 0;
      int fontHeight = 0;
      if(this.indefinite) {
         // Indefinite gauges never show the number.
         this.labelVisible = false;
      }

      if(this.labelVisible) {
         if(this.labelFont == null) {
            this.labelFont = Font.getDefaultFont();
         }

         fontHeight = this.labelFont.getHeight();
         // Measured on maxValue, so the label slot keeps one width as the value changes; the item
         // gap is added to it.
         this.labelWidth = this.labelFont.stringWidth("" + this.maxValue) + this.gap;
      }

      if(this.fixedHeight > 0) {
         this.height = this.fixedHeight;
         if(this.fillImage != null) {
            int imageHeight = this.fillImage.getHeight();
            // vertical-center (0x30) includes the bottom bit (0x20), so it is tested first
            if((this.layout & Item.LAYOUT_VCENTER) == Item.LAYOUT_VCENTER) {
               this.imageY = (this.fixedHeight - imageHeight) / 2;
            } else if((this.layout & Item.LAYOUT_BOTTOM) == Item.LAYOUT_BOTTOM) {
               this.imageY = this.fixedHeight - imageHeight;
            }
         }
      } else if(this.fillImage != null) {
         this.height = this.fillImage.getHeight();
      } else {
         this.height = 10;
      }

      // The height is at least the font height, so the label fits beside the bar.
      if(this.height < fontHeight) {
         this.height = fontHeight;
      }

      // Width order: the natural image width, then fixedWidth, then stretch to the line, then
      // shrink to a third of the line with a 10-pixel floor (240 gives 80, 24 gives 10), else the
      // preferred width; the first two add the label slot.
      if(this.fillImage != null && !this.indefinite && this.fixedWidth == 0) {
         this.width = this.fillImage.getWidth() + this.labelWidth;
      } else if(this.fixedWidth > 0) {
         this.width = this.fixedWidth + this.labelWidth;
      } else if(this.stretch) {
         this.width = lineWidth;
      } else if((this.layout & Item.LAYOUT_SHRINK) == Item.LAYOUT_SHRINK) {
         this.width = Math.max(lineWidth / 3, 10);
      } else {
         this.width = preferredWidth;
      }

      // For indefinite gauges maxValue is replaced: with an image, codes 1 and 3 get the number of
      // whole image widths in the bar (120 / 30 = 4 steps), and codes 0 and 2 get the bar width in
      // pixels as the slide limit; without an image there are 20 steps.
      if(this.indefinite) {
         if(this.fillImage != null) {
            if(this.value != 0 && this.value != 2) {
               this.maxValue = this.width / this.fillImage.getWidth();
            } else {
               this.maxValue = this.width;
            }
         } else {
            this.maxValue = 20;
         }

         int bufferWidth = this.width - this.labelWidth;
         int bufferHeight = this.height;
         // A bar with no room throws here rather than creating an image with a zero or negative
         // size.
         if(bufferWidth <= 0 || bufferHeight <= 0) {
            throw new IllegalArgumentException("invalid lineWidth for gauge: " + lineWidth);
         }

         this.buffer = Image.createImage(bufferWidth, bufferHeight);
         this.renderIndefinite();
      } else if(this.fillImage == null && this.fillStyle != 0) {
         this.renderFillBuffer();
      }

      this.contentWidth = this.width;
      this.contentHeight = this.height;
   }

   protected String getTypeName() {
      return "gauge";
   }

   public void applyStyle(ItemStyle style) {
      super.applyStyle(style);
      // A gauge still marked indefinite by maxValue -1 keeps its label font and colour; otherwise
      // the label takes the style's font, when one is set, and the style colour.
      if(this.maxValue != -1) {
         if(style.font != null) {
            this.labelFont = style.font;
         }

         this.labelColor = style.getColor();
      }
   }

   protected boolean traverse(int keyCode, int gameAction) {
      // A non-interactive gauge returns false, so the key is handled elsewhere.
      if(!this.interactive) {
         return false;
      } else if(gameAction == Canvas.RIGHT) {
         // At either limit the key is still consumed and reported handled.
         if(this.value < this.maxValue) {
            // The field is stepped before setValue, which stores it and refreshes the text and
            // buffer; listeners are told only after the value is stored.
            this.setValue(++this.value);
            this.notifyStateChanged();
            return true;
         } else {
            return true;
         }
      } else if(gameAction == Canvas.LEFT) {
         if(this.value > 0) {
            this.setValue(--this.value);
            this.notifyStateChanged();
            return true;
         } else {
            return true;
         }
      } else {
         return false;
      }
   }

   public boolean animate() {
      boolean changed = super.animate();
      // An item with an owner returns only the base class result.
      if(this.owner != null) {
         return changed;
      } else if(this.indefinite && this.value == 2 && this.shown) {
         ++this.animationPos;
         if(this.fillImage == null) {
            // Without an image, the offset wraps after one stripe period, 8 pixels with the
            // defaults, because the pattern repeats at that distance; the buffer is then redrawn
            // on each tick.
            if(this.animationPos > this.stripeSpacing + this.stripeWidth) {
               this.animationPos = 0;
            }

            this.renderIndefinite();
         } else if(this.animationPos > this.maxValue) {
            // With an image, the offset runs past maxValue and restarts at minus the image width,
            // so the image slides back in from the left.
            this.animationPos = -this.fillImage.getWidth();
         }

         return true;
      } else {
         return changed;
      }
   }

   protected void onHide() {
      super.onHide();
      if(this.indefinite && this.value == 2) {
         AnimationScheduler.remove(this);
      }

      // visible gates registration in setValue, so a gauge set running while hidden waits for
      // onShow.
      this.visible = false;
   }

   protected void onShow() {
      super.onShow();
      if(this.indefinite && this.value == 2) {
         AnimationScheduler.add(this);
      }

      this.visible = true;
   }
}
