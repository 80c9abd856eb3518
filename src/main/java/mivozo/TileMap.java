/*
 * Draws a byte grid in layers. drawTiles puts the base tile under each visible cell and overlays
 * positive values, and drawObstacles draws values of zero or less by their absolute value. posX
 * and posY are the negated view offsets from scrollToPlayer, and the tile images are loaded once
 * into the shared ImageBank.
 */
package mivozo;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap extends Rect {
  public byte baseTile;
  public byte[][] tiles = new byte[20][20];
  public int viewCols, viewRows, mapId;

  public TileMap() {
  }

  public void initialize(int num, byte base, byte[][] set) {
    mapId = num;
    super.setBounds(0, 0, 16, 16);
    baseTile = base;
    tiles = set;
    viewCols = ImageBank.viewWidth / width;
    viewRows = ImageBank.viewHeight / height;
    if (ImageBank.tileImages == null) {
      loadMapImage();
    }
  }

  public void loadMapImage() {
    try {
      ImageBank.tileImages = ImageBank.splitImage(Image.createImage("/map.png"), 10, 50, 16, 16);
      System.gc();
    } catch (IOException ex) {
      System.out.println("InitMapImageEx: " + ex);
    }
  }

  public void scrollToPlayer() {
    posX = -ImageBank.viewX;
    posY = -ImageBank.viewY;
  }

  public int getPixelWidth() {
    return tiles[0].length * width;
  }

  public int getPixelHeight() {
    return tiles.length * height;
  }

  /**
   * With 16-pixel tiles, bounds of {40, 40, 20, 40} span rows, so this returns tiles[1][2] and
   * tiles[2][2]. A rect inside one cell returns that tile twice, and any other rect returns {-1,
   * -1}.
   */
  public int[] getBlockedTiles(Rect r) {
    // 返回矩形所在方格的值，不在格子中时为-1
    int[] obstacle = new int[]{ -1, -1};
    if (r.bounds[0] == r.bounds[1] && (r.bounds[0] % width) > 0 &&
        (r.bounds[1] % width) > 0 ||
        r.bounds[2] == r.bounds[3] && (r.bounds[2] % height) > 0 &&
        (r.bounds[3] % height) > 0) {
      if (r.bounds[3] > (r.bounds[2] / height) * height + height ||
          r.bounds[1] > (r.bounds[0] / width) * width + width) {
        for (int i = 0; i < 2; i++) {
          obstacle[i] = tiles[r.bounds[i + 2] / height][r.bounds[i] / width];
        }
        return obstacle;
      }
      obstacle[0] = obstacle[1] = tiles[r.bounds[2] / height][r.bounds[0] / width];
    }
    return obstacle;
  }

  public void drawTiles(Graphics g) {
    // Truncating division makes posX -40 start at column 2 with 16-pixel tiles. The range is
    // widened by one tile on each side and clamped to the grid.
    int lastRow, lastCol, x = Math.abs(posX / width),
        y = Math.abs(posY / height);
    lastCol = x + viewCols < tiles[0].length ? x + viewCols + 1 : tiles[0].length;
    lastRow = y + viewRows < tiles.length ? y + viewRows + 1 : tiles.length;
    x = x > 0 ? x - 1 : 0;
    y = y > 0 ? y - 1 : 0;
    for (int cy = y; cy < lastRow; cy++) {
      for (int cx = x; cx < lastCol; cx++) {
    	//绘制底层的地板
        ImageBank.drawImage(g, ImageBank.tileImages[baseTile], cx * width + posX, cy * height + posY);
        if (tiles[cy][cx] > 0) {
          //绘制该方格上的图块
          ImageBank.drawImage(g, ImageBank.tileImages[tiles[cy][cx]], cx * width + posX, cy * height + posY);
        }
      }
    }
  }
  
  public void drawObstacles(Graphics g){
	int lastRow, lastCol, x = Math.abs(posX / width),
	    y = Math.abs(posY / height);
	lastCol = x + viewCols < tiles[0].length ? x + viewCols + 1 : tiles[0].length;
	lastRow = y + viewRows < tiles.length ? y + viewRows + 1 : tiles.length;
	x = x > 0 ? x - 1 : 0;
	y = y > 0 ? y - 1 : 0;
	for (int cy = y; cy < lastRow; cy++) {
		for (int cx = x; cx < lastCol; cx++) {
			// Zero counts here too, so empty cells get image 0.
			if (tiles[cy][cx] <= 0) {//绘制值不大于0的方格
				int k = Math.abs(tiles[cy][cx]);
				ImageBank.drawImage(g, ImageBank.tileImages[k], cx * width + posX, cy * height + posY);
			}
		}
	}
  }

}
