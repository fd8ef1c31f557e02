package com.priratix.hexara.glassbead;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class PlayTileTest {

	private static int[] pixels(BufferedImage img) {
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	private static int[] drawn(PlayTile tile, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		tile.draw(img.createGraphics());
		return pixels(img);
	}

	/**
	 * A tile draws its icon's BeadSet image in the variant for its place: scroll letter, dragged,
	 * in a hexagon, fixed (fixed before in a hexagon), each plain or highlighted.
	 */
	@Test
	void variantFollowsPlace() {
		new BeadSet();
		for (int variant = 0; variant < 8; variant++) {
			PlayTile tile = variant / 2 == 1 ? new PlayTile(2, 0, 0) : new PlayTile(2);
			tile.setInHex(variant >= 4);
			tile.setFixed(variant >= 6);
			tile.setInHighlight(variant % 2 == 1);
			BufferedImage expected = BeadSet.getGraphic(8 + variant);
			assertArrayEquals(pixels(expected), drawn(tile, expected.getWidth(), expected.getHeight()),
					"variant " + variant);
		}
	}

	/** A greyscale picture becomes a black mask whose alpha is the picture's grey level. */
	@Test
	void maskAlphaIsTheGreyLevel() throws Exception {
		BufferedImage grey = new BufferedImage(16, 4, BufferedImage.TYPE_BYTE_GRAY);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 4; y++) {
				grey.getRaster().setSample(x, y, 0, x * 16 + y);
			}
		}
		// The picture goes beside this test's class, on the classpath where the class looks.
		Path png = Paths.get(PlayTileTest.class.getResource("").toURI()).resolve("greytest.png");
		ImageIO.write(grey, "png", png.toFile());
		try {
			BufferedImage mask = new GreyscalePngToAlpha("greytest").getAlphaImg();
			assertEquals(16, mask.getWidth());
			for (int x = 0; x < 16; x++) {
				for (int y = 0; y < 4; y++) {
					assertEquals((x * 16 + y) << 24, mask.getRGB(x, y), x + "," + y);
				}
			}
		} finally {
			Files.delete(png);
		}
	}
}
