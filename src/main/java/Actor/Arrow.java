/*
 * Plays the NPC sprite in a loop while playTime is -1; otherwise it hides itself after playTime
 * passes through the last frame and calls setWait(true) on ksox.
 */
package Actor;

/**
 * <p> Title: Arrow.java </p>
 * <p> Description: 箭的类文件。playTime为-1时循环播放，否则播放playTime次后隐藏。 </p>
 */
public class Arrow extends NPC {
	public int playTime = -1;

	public int id;
	public int count;
	
	/**
	 * 默认的构造函数
	 */
	public Arrow() {
	}

	/**
	 * 对id进行初始化
	 * @param id
	 */
	public Arrow(int id) {
		this.id = id;
	}
	

	/**
	 * 箭的 Logic（即“飞”的使用）的函数
	 */
	public void logic() {
		if (spriteX != null && isShow) {
			if(playTime!=-1){
				// count grows on each tick that finds the last frame showing, e.g. playTime 2
				// hides on the second such tick.
				if (spriteX.getFrame() == spriteX.getSequenceLength() - 1) {
					count++;
				}
				if (count >= playTime) {
					isShow = false;
					if(ksox!=null)
						ksox.setWait(true);
				}
				spriteX.update();
			}else{
				if (spriteX.getFrame() >= spriteX.getSequenceLength() - 1) {
					spriteX.setFrame(0);
				}
				spriteX.update();
			}
		}
	}

}
