/*
 * Stand-in for Mac OS X's apple.awt.CImage, which only the Mac OS X Java framework has.
 * IconPanel reaches it by reflection to draw an .icns file. This one hands the decoding on to
 * ImageIO, whose ICNS reader comes from com.twelvemonkeys.imageio:imageio-icns, and scales the
 * first image of the file to the size asked for.
 */
package apple.awt;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CImage {
    private static final Creator creator = new Creator();

    static Creator getCreator() {
        return creator;
    }

    public static class Creator {
        Image createImageFromFile(String path, int width, int height) throws IOException {
            BufferedImage source = ImageIO.read(new File(path));
            if (source == null) {
                throw new IOException("No image reader for " + path);
            }
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(source, 0, 0, width, height, null);
            g.dispose();
            return image;
        }
    }
}
