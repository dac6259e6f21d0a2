/*
 * Loads a tile map from a binary resource and draws it through a view window. loadMap reads the
 * sizes, the tile-set names and two optional tile layers. It then passes each object record to
 * loa, reads the events and loads each named tile set. It finally sizes the shared static KBufBG
 * buffer, which is created lazily and reset for every map. drawCarmarkView blits that buffer, then
 * draws layers from index 1 upward in rising tile-priority passes, calling notify around each pass
 * so callers can draw in between. setViewSize should come before setViewPosition, because position
 * clamping uses the current view size.
 */
package KBG;

import basic.BasicCanvas;
import basic.KDebug;
import basic.KUtils;
import basic.Resource;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class KBGX extends KLayer {

	/** 砖块定义x大小 */

	public static final int eachTileWidth = 24;

	/** 砖块定义y大小 */
	public static final int eachTileHeight = 24;

	/** 是否使用双缓冲背景渲染 */
	public static final boolean IS_DOUBLE_BUF = true;
	/**
	 * Shared by every KBGX instance: clear() on any map nulls it, and the next drawCarmarkView or
	 * loadMap rebuilds it through InitBuffer.
	 */
	public static KBufBG buf;

	/**
	 * Directory of the last file given to loadMap; static, so all maps share it.
	 */
	private static String dir;

	/** 地图列数 */
	protected int columns;

	/** 地图行数 */
	protected int rows;

	/** 地图图块层 */
	protected KTileLayer[] layers;

	/** 事件列表 */
	protected KEvent[] events;

	/** 地图中的图块集列表 */
	protected KTileSet[] tileSets;

	/** 可视区域 */
	protected int viewWidth, viewHeight;
	/**
	 * Public, so writing these directly skips the clamping that setViewPosition applies.
	 */
	public int viewX, viewY;
	/**
	 * Stream of the map being read; set to null once a load completes.
	 */
	public InputStream is;
	public String name;
	private static final int ID_OBJECT = 1112490570;
	private static final int VERSION_OBJECT = 1;
	protected KBGXNotify notify;

	/**
	 * Receives each object record read by loadMap; it must be set through setLoadObjectAble before
	 * loading a map whose object count is above zero.
	 */
	LoadObjectAble loa;

	/**
	 * The viewport is the smaller of the screen and the map: a 240x320 screen with a 480x192 map
	 * gives 240x192. The rect is always full screen, and the offscreen is created only after both
	 * are set.
	 */
	public static void InitBuffer(KBGX map) {
		buf = new KBufBG(map);

		buf.setViewport(0, 0,
				Math.min(BasicCanvas.screenWidth, map.getWidth()),
				Math.min(BasicCanvas.screenHeight, map.getHeight()));
		buf.setRect(BasicCanvas.screenWidth, BasicCanvas.screenHeight);
		buf.createOffscreen();
	}

	/**
	 * Needs buf to exist already. It recomputes the viewport for this map's size before reset and
	 * refurbish.
	 */
	public static void ResetBuffer(KBGX map)
	{
		buf.setViewport(0, 0,
				Math.min(BasicCanvas.screenWidth, map.getWidth()),
				Math.min(BasicCanvas.screenHeight, map.getHeight()));

		buf.reset();
		buf.refurbish();
	}

	public static KBufBG getBufBG() {
		return buf;
	}

	public static String getDir() {
		return dir;
	}

	public void SetNotify(KBGXNotify notify) {
		this.notify = notify;
	}

	/**
	 * Also drops the shared buffer, so any other map using it gets a new one on its next draw or
	 * load.
	 */
	public void clear() {
		KBGX.buf = null;
		if (null != tileSets) {
			for (int i = 0; i < tileSets.length; i++) {
				tileSets[i].clear();
			}
		}
		tileSets = null;
		layers = null;
		events = null;
	}

	/**
	 * Tile range example: viewX 30 and viewWidth 240 give columns 30/24=1 through 270/24=11,
	 * clamped to 0..columns-1. drawX = x + 24 - 30 = x - 6, so the partly visible first column
	 * starts 6 pixels left of x.
	 */
	public void drawCarmarkView(Graphics g, int x, int y, KBGXNotify notify) {
		int x1, x2, y1, y2;

		// 计算需要绘制的区域
		x1 = viewX / eachTileWidth;
		y1 = viewY / eachTileHeight;
		x2 = (viewX + viewWidth) / eachTileWidth;
		y2 = (viewY + viewHeight) / eachTileHeight;

		// 将绘制区域调整为有效范围
		x1 = Math.max(0, x1);
		x1 = Math.min(columns - 1, x1);
		x2 = Math.max(0, x2);
		x2 = Math.min(columns - 1, x2);
		y1 = Math.max(0, y1);
		y1 = Math.min(rows - 1, y1);
		y2 = Math.max(0, y2);
		y2 = Math.min(rows - 1, y2);

		g.getClipX();
		g.getClipY();
		g.getClipWidth();
		g.getClipHeight();

		// 计算可视区域左上角的坐标
		int drawX = x + (x1 * eachTileWidth) - viewX;
		int drawY = y + (y1 * eachTileHeight) - viewY;

		// Intersects the current clip with the view rectangle.
		g.clipRect(x, y, viewWidth, viewHeight);

		if (KBGX.buf == null) {
			KBGX.InitBuffer(this);
		}
		if (KBGX.buf != null) {
			// 双缓冲方式渲染背景
			buf.enableBugBG2(true);
			buf.setViewPosition(this.getViewX(), this.getViewY());
			buf.update();
			buf.drawOffscreen(g);
			// Replaces the view clip with the full screen, so upper layers are clipped only to the
			// screen whenever the buffer exists.
			g.setClip(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
		}

		drawMapLayer2(g, drawX, drawY, x1, y1, x2, y2, notify);
		// Index -1 with both priorities -1 marks the end of all map drawing; unlike drawMapLayer2,
		// notify is called here without a null check.
		notify.drawPRI(g, -1, -1, -1, this);
	}

	/**
	 * Draws layer 0 in passes. Each pass draws the tiles whose priority equals priNeed and records
	 * the smallest priority above it. With tile priorities {0, 2, 5}, the passes run at 0, 2 and
	 * 5, then priCopy stays -1 and the loop ends. Tiles with priority below 0 are never drawn.
	 */
	public void drawMapLayer1(Graphics g, int drawX, int drawY, int viewX1,
							  int viewY1, int viewX2, int viewY2, KBGXNotify notify) {
		int i, j, x, y, id, w, h, pri;
		KTileLayer layer; // 图块层
		KTileSet set; // 图块集
		KTile pTile; // 图块

		int priNeed = 0; // 所需绘制的优先级

		if (layers == null) {
			return;
		}
		layer = getTileLayer(0);
		if (layer == null) {
			return;

		}

		w = layer.getCellWidth();
		h = layer.getCellHeight();

		// 按优先级从低到高逐次绘制，直到没有更高的优先级
		do {
			// Each pass restarts at the same top-left corner.
			int savedDrawX = drawX;
			int savedDrawY = drawY;
			int priCopy = -1;

			for (j = viewY1; j <= viewY2; ++j) {
				for (i = viewX1; i <= viewX2; ++i) {
					id = layer.getCell(i, j);
					// A cell's tile-set and tile ids are 1-based, with set id 0 meaning an empty
					// cell. drawX still advances, so later columns stay aligned.
					if (layer.getTileSetID(id) == 0)// 无效图块
					{
						drawX += w;
						continue;
					}
					set = getTileSet(layer.getTileSetID(id) - 1);
					if (set == null) {
						drawX += w;
						continue;
					}
					x = layer.getTileID(id) - 1;
					y = layer.getTileTransform(id);

					pTile = set.getTile(x);
					if (pTile != null) {
						pri = pTile.getPRI();
						if (pri == priNeed) {
							set.drawTile(g, drawX, drawY, x, y);
						} else if (pri > priNeed) {
							if (priCopy != -1) {
								if (priCopy > pri) {
									priCopy = pri;
								}
							} else {
								priCopy = pri;
							}
						}
					}
					drawX += w;
				}
				drawY += h;
				drawX = savedDrawX;
			}
			drawY = savedDrawY;
			priNeed = priCopy;
		} while (priNeed != -1);
	}

	/**
	 * Same pass scheme as drawMapLayer1, applied to each layer from index 1. notify gets (layer,
	 * last drawn priority, next priority) before each pass and (layer, last drawn, -1) after the
	 * layer; a null layer gets (layer, -1, -1). priNeed is not reset between layers: it leaves
	 * each layer's loop as -1, so later layers start with a pass at priority -1.
	 */
	public void drawMapLayer2(Graphics g, int drawX, int drawY, int viewX1,
							  int viewY1, int viewX2, int viewY2, KBGXNotify notify) {
		int i, j, x, y, id, w, h, pri;
		KTileLayer layer; // 图块层
		KTileSet set; // 图块集
		KTile pTile; // 图块

		int priNeed = 0, priHave = -1; // 所需绘制的优先级，已绘制的优先级
		if (layers == null) {
			return;
		}

		for (int layIndex = 1; layIndex < layers.length; layIndex++) {
			layer = getTileLayer(layIndex);
			// Reset for each layer, so the first callback for a layer reports -1 as the priority
			// already drawn.
			priHave = -1;
			if (layer == null) {
				if (notify != null) {
					notify.drawPRI(g, layIndex, -1, -1, this);
				}
				continue;
			}

			w = layer.getCellWidth();
			h = layer.getCellHeight();

			do {
				if (notify != null) {
					notify.drawPRI(g, layIndex, priHave, priNeed, this);
				}
				int pcopy = drawX;
				int pfcopy = drawY;

				int priCopy = -1;

				for (j = viewY1; j <= viewY2; ++j) {
					for (i = viewX1; i <= viewX2; ++i) {
						id = layer.getCell(i, j);
						if (layer.getTileSetID(id) == 0)// 无效图块
						{
							drawX += w;
							continue;
						}
						set = getTileSet(layer.getTileSetID(id) - 1);
						if (set == null) {
							drawX += w;
							continue;
						}
						x = layer.getTileID(id) - 1;
						y = layer.getTileTransform(id);

						pTile = set.getTile(x);
						if (pTile != null) {
							pri = pTile.getPRI();
							if (pri == priNeed) {
								set.drawTile(g, drawX, drawY, x, y);
							} else if (pri > priNeed) {
								if (priCopy != -1) {
									if (priCopy > pri) {
										priCopy = pri;
									}
								} else {
									priCopy = pri;
								}
							}
						}
						drawX += w;
					}
					drawY += h;
					drawX = pcopy;
				}
				drawY = pfcopy;
				// Remembers the priority just drawn, for the next callback and the end-of-layer
				// callback.
				priHave = priNeed;
				priNeed = priCopy;
			} while (priNeed != -1);

			if (notify != null) {
				notify.drawPRI(g, layIndex, priHave, -1, this);
			}
		}
	}

	/***************************************************************************
	 * 获取地图列数。
	 **************************************************************************/
	public int getColumns() {
		return columns;
	}

	/***************************************************************************
	 * 获取地图指定索引点上的事件。
	 *
	 * @param index 事件的索引值
	 * @return 对应索引值的事件，如果索引值无效则返回null
	 **************************************************************************/
	public KEvent getEvent(int index) {
		// events must already be loaded; a null array throws here.
		if (index >= 0 && index < events.length) {
			return events[index];
		}
		return null;
	}

	/***************************************************************************
	 * 获取地图指定坐标点上的事件。
	 *
	 * @return 对应坐标的事件，如果没有则返回null
	 **************************************************************************/
	public KEvent getEvent(int tileX, int tileY) {
		KEvent pEvent = null;

		// Scans from the last event down, so when two events share a cell the later one is
		// returned.
		for (int a = getEventCount() - 1; a >= 0; a--) {
			pEvent = getEvent(a);
			if (pEvent.getX() == tileX && pEvent.getY() == tileY) {
				return pEvent;
			}
		}
		return null;
	}

	/***************************************************************************
	 * 获取地图的事件个数。
	 **************************************************************************/

	public int getEventCount() {
		return events.length;
	}

	/***************************************************************************
	 * 获取地图层数。
	 **************************************************************************/
	public int getLayers() {
		return layers.length;
	}

	/***************************************************************************
	 * 获取地图行数。
	 **************************************************************************/
	public int getRows() {
		return rows;
	}

	/***************************************************************************
	 * 获取指定地图层的指定位置上的图块。
	 *
	 * @param layerIndex
	 *            图块层
	 * @param columnIndex
	 *            列索引
	 * @param rowIndex
	 *            行索引
	 * @return 对应地图层指定列和行所包含的图块，如果层索引超出范围，不存在对应的图块集或列和行索引不可用时
	 *         则返回null
	 **************************************************************************/
	public KTile getTile(int layerIndex, int columnIndex, int rowIndex) {
		KTileLayer pLayer;
		KTile pTile;
		KTileSet pTileSet;
		int iTileID, iTileSetID;

		if (layerIndex < 0 || layerIndex > layers.length) {
			throw new IndexOutOfBoundsException();
		}

		pLayer = layers[layerIndex];
		iTileSetID = pLayer.getTileSetID(columnIndex, rowIndex);
		if (iTileSetID < 0) {
			return null;
		}

		// Unlike the draw loops, the ids from the column/row overloads of KTileLayer are used as
		// indices without subtracting 1.
		pTileSet = getTileSet(iTileSetID);
		if (pTileSet == null) {
			return null;
		}

		iTileID = pLayer.getTileID(columnIndex, rowIndex);
		if (iTileID < 0) {
			return null;
		}

		pTile = pTileSet.getTile(iTileID);
		return pTile;
	}

	/***************************************************************************
	 * 获取指定图块集的指定索引的图块。
	 *
	 * @param tileSet
	 *            图块集
	 * @param tileIndex
	 *            图块的索引
	 * @return 如果指定的用户图块集为空或索引值对应的图块不存在，则返回null
	 **************************************************************************/
	public KTile getTile(KTileSet tileSet, int tileIndex) {
		if (tileSet == null) {
			return null;
		}

		return tileSet.getTile(tileIndex);
	}

	/***************************************************************************
	 * 获取地图中指定索引的图块层。
	 *
	 * @param index
	 *            图块层索引
	 * @return 地图中对应索引的图块层
	 **************************************************************************/
	public KTileLayer getTileLayer(int index) {
		if (index < 0 || index > layers.length) {
			throw new IndexOutOfBoundsException();
		}

		return layers[index];
	}

	/***************************************************************************
	 * 获取地图中指定索引的图块集。
	 *
	 * @param tileSetIndex
	 *            图块集的索引
	 *
	 * @return 地图中对应索引的图块集，如果索引值无效，则返回null
	 **************************************************************************/

	public KTileSet getTileSet(int tileSetIndex) {

		// Returns null when no tile sets are loaded or when the index is past the end.
		if (tileSets == null || tileSetIndex > tileSets.length - 1) {
			return null;
		}

		return tileSets[tileSetIndex];
	}

	/***************************************************************************
	 * 获取地图中指定图块层的指定行列上的图块集。
	 *
	 * @param layerIndex
	 *            图块层索引
	 * @param columnIndex
	 *            列索引
	 * @param rowIndex
	 *            行索引
	 * @return 地图中对应图块层的指定行列上的图块集，如果行列索引无效，则返回null
	 **************************************************************************/
	public KTileSet getTileSet(int layerIndex, int columnIndex, int rowIndex) {
		if (layerIndex < 0 || layerIndex > layers.length) {
			throw new IndexOutOfBoundsException();
		}

		return getTileSet(layers[layerIndex]
				.getTileSetID(columnIndex, rowIndex));
	}

	/***************************************************************************
	 * 获取地图类可视区域高度。
	 **************************************************************************/

	public int getViewHeight() {
		return viewHeight;
	}

	/***************************************************************************
	 * 获取地图类可视区域宽度。
	 **************************************************************************/

	public int getViewWidth() {
		return viewWidth;
	}

	/***************************************************************************
	 * 获取地图可视区域左上角的x坐标。
	 **************************************************************************/

	public int getViewX() {
		return viewX;
	}

	/***************************************************************************
	 * 获取地图可视区域左上角的y坐标。
	 **************************************************************************/

	public int getViewY() {
		return viewY;
	}

	/***************************************************************************
	 * 读取地图文件
	 *
	 * @param fileName
	 *            输入的文件名。
	 * @return 如果成功导入返回true，如果导入过程发生问题则返回false。
	 **************************************************************************/
	public boolean loadMap(String fileName) {
		// Name example: "/maps/town.m" gives loc 5, dir "/maps" and name "town", because the last
		// two characters are dropped. For "/data/maps/town.ini" the name becomes "town.i".
		int a;

		// 取得目录，以便加载图块集
		int loc = fileName.lastIndexOf('/');
		dir = null;
		// A name whose only slash is the leading one, such as "/town.m", gives an empty directory.
		if (loc < 1) {
			dir = "";
		} else {
			dir = fileName.substring(0, loc);
		}

		name = fileName.substring(loc + 1, fileName.length() - 2);

		System.out.println("name =" + name);

		// An .ini name is mapped to a .m resource from its first directory and base name, dropping
		// the middle directories. "/data/maps/town.ini" gives iniPath "/data", then subIni
		// "/town", then "/data/town.m".
		if (fileName.endsWith(".ini")) {
			String iniPath = "";
			int firstLoc = fileName.indexOf('/', 1);
			if (firstLoc != -1) {
				iniPath = fileName.substring(0, firstLoc);
				fileName = fileName.substring(firstLoc, fileName.length());
			}
			firstLoc = fileName.lastIndexOf('/');
			if (firstLoc != -1) {
				String subIni = fileName.substring(firstLoc,
						fileName.length() - 4);
				iniPath += subIni;
				iniPath = iniPath.trim();
			}

			iniPath += ".m";

			fileName = iniPath;
		}
		is = Resource.getResourceAsStream(fileName);

		try {

			// 读取图块地图的宽度和高度，以及图块集个数
			this.columns = KUtils.readWord(is, 1);
			this.rows = KUtils.readWord(is, 1);
			int tilesConut = KUtils.readWord(is, 1);

			System.out.println("tilesConut = " + tilesConut);
			String[] tilesStr = new String[tilesConut];
			for (int a1 = 0; a1 < tilesConut; a1++) {
				tilesStr[a1] = KUtils.readString(is, KUtils.STRING_FORMAT_UNICODE);
			}
			// There are always exactly two layer slots, and a slot stays null when its flag byte
			// is not 1.
			layers = new KTileLayer[2];

			// 载入图块层
			for (int a1 = 0; a1 < 2; a1++) {
				if (KUtils.readByte(is) == 1) {
					// 读取图块层
					layers[a1] = KTileLayer.loadTileLayer(is);
				}
			}
			int MClassID;
			int mver;
			int MObjectID;
			int gver;
			String cname;
			int param;
			// Each record header goes to loa. A false result stops loading after columns, rows and
			// layers are already replaced, while width, height and the buffer still reflect the
			// previous map.
			a = KUtils.readWord(is, 1);// read obj size
			for (int a1 = 0; a1 < a; a1++) {
				MClassID = KUtils.readByte(is);// read obj classid
				mver = KUtils.readByte(is);// read obj class version
				MObjectID = KUtils.readWord(is, 1);// read obj id
				gver = KUtils.readWord(is, 1);// read obj version
				cname = KUtils.readString(is, KUtils.STRING_FORMAT_UNICODE);// read obj classname
				param = KUtils.readDWord(is, 1);// read param size

				if (loa.loadObject(MClassID, mver, MObjectID, gver, cname,
						param) == false) {
					return false;
				}
			}

			events = KEvent.loadEvent(is);
			if (events == null) {
				return false;
			}

			// 保存各个图块集
			tileSets = new KTileSet[tilesStr.length];
			for (int a1 = 0; a1 < tilesStr.length; ++a1) {
				// The stored name is appended directly to "/tilesets".
				tileSets[a1] = KTileSet.loadTileSet("/tilesets" + tilesStr[a1]);
				if (tileSets[a1] == null) {
					KDebug.printf("不能加载图块集:" + fileName + ",/tilesets"
							+ tilesStr[a1]);
					return false;
				}
			}

			is.close();
			is = null;

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// 根据行列数设置地图尺寸
		this.width = (short) (columns * eachTileWidth);
		this.height = (short) (rows * eachTileHeight);

		// The buffer is created on the first load and resized for this map on every load.
		if (KBGX.buf == null) {
			KBGX.InitBuffer(this);
		}
		KBGX.ResetBuffer(this);

		return true;
	}

	/***************************************************************************
	 * 移动视口坐标系。
	 *
	 * @param dx
	 *            视口在x方向的坐标移动偏移
	 * @param dy
	 *            视口在y方向的坐标移动偏移
	 **************************************************************************/

	public void moveView(int dx, int dy) {

		setViewPosition(viewX + dx, viewY + dy);
	}

	/***************************************************************************
	 * 在指定的目标上绘制整张地图图片，地图小于屏幕时居中显示。
	 *
	 * @param g
	 *            绘制的目标
	 **************************************************************************/
	@Override
	public void paint(Graphics g) {
		Resource.bAllowDoubleBuf = false;
		// A map smaller than the screen is centred on black. A 192-pixel-tall map on a 320 screen
		// shifts down by (320-192)>>1 = 64 pixels, and the translate after drawing shifts back by
		// (192-320)>>1 = -64.
		if (this.getWidth() < BasicCanvas.screenWidth
				|| this.getHeight() < BasicCanvas.screenHeight) {
			g.setColor(0x0);
			g.fillRect(0, 0, BasicCanvas.screenWidth, BasicCanvas.screenHeight);
			if (this.getWidth() < BasicCanvas.screenWidth) {
				g.translate(
						(BasicCanvas.screenWidth - this.getWidth()) >> 1, 0);
			}
			if (this.getHeight() < BasicCanvas.screenHeight) {
				g.translate(0,
						(BasicCanvas.screenHeight - this.getHeight()) >> 1);
			}
		}

		this.drawCarmarkView(g, this.x, this.y, notify);

		if (this.getWidth() < BasicCanvas.screenWidth) {
			g.translate((this.getWidth() - BasicCanvas.screenWidth) >> 1,
					0);
		}
		if (this.getHeight() < BasicCanvas.screenHeight) {
			g.translate(0,
					(this.getHeight() - BasicCanvas.screenHeight) >> 1);
		}
	}

	/***************************************************************************
	 * 重置所有动画图块的当前帧为初始帧。
	 **************************************************************************/
	public void reset() {
		int i = 0;
		for (i = 0; i < tileSets.length; i++) {
			tileSets[i].resetAnimation();
		}
	}

	public void setLoadObjectAble(LoadObjectAble loa) {
		this.loa = loa;
	}

	/***************************************************************************
	 * 设置可视区域的位置和大小。
	 *
	 * @param x
	 *            可视区域左上角的x坐标
	 * @param y
	 *            可视区域左上角的y坐标
	 * @param width
	 *            可视区域宽度
	 * @param height
	 *            可视区域高度
	 **************************************************************************/

	public void setView(int x, int y, int width, int height) {

		setViewPosition(x, y);
		setViewSize(width, height);
	}

	/***************************************************************************
	 * 设置可视区域左上角的坐标位置。
	 *
	 * @param x
	 *            可视区域的左上角的x坐标
	 * @param y
	 *            可视区域的左上角的y坐标
	 **************************************************************************/

	public void setViewPosition(int x, int y) {
		// Clamping example: a 480-wide map with a 240-wide view and x = 300 gives viewX = 240. If
		// the map is narrower than the view, viewX becomes 0.
		if (x < 0) {
			this.viewX = 0;
		} else if (viewWidth + x > this.width) {
			viewX = this.width - viewWidth;
			if (viewX < 0) {
				viewX = 0;
			}
		} else {
			this.viewX = x;
		}

		if (y < 0) {
			this.viewY = 0;
		} else if (viewHeight + y > height) {
			viewY = height - viewHeight;
			if (viewY < 0) {
				viewY = 0;
			}
		} else {
			this.viewY = y;

		}
	}

	/***************************************************************************
	 * 设置可视区域的大小
	 *
	 * @param w
	 *            可视区域宽度
	 * @param h
	 *            可视区域高度
	 **************************************************************************/

	public void setViewSize(int w, int h) {
		// Only negative sizes are changed, to 0; sizes larger than the map are kept. Because
		// setView sets the position first, that position is clamped against the previous view
		// size.
		if (w < 0) {
			this.viewWidth = 0;
		} else if (w > this.width) {
			this.viewWidth = w;
		} else {
			this.viewWidth = w;
		}

		if (h < 0) {
			this.viewHeight = 0;
		} else if (h > height) {
			this.viewHeight = h;
		} else {
			this.viewHeight = h;
		}
	}

	/***************************************************************************
	 * 更新地图类的当前动画图块的帧
	 **************************************************************************/
	public void update() {
		// Advances every tile set's animation. It is skipped when nothing is loaded, whereas
		// reset() requires tileSets to be non-null.
		int aks = 0;

		if (null != tileSets) {
			for (aks = 0; aks < tileSets.length; aks++) {
				tileSets[aks].updateAnimationTile();
			}
		}
	}

}
