/*
 * Static MIDI player that keeps one Player at a time. startSound records the resource path and
 * loop count, then run creates, realizes, prefetches, sets the volume and starts the player.
 * stopSound releases it and clears the player, volume control and music name. setSoundNum and
 * setSoundValue change the stored volume. Volume 0 stops playback, and raising it from 0 restarts
 * music through BasicCanvas or startSound. State is shared with BasicCanvas through isStartMusic
 * and fileName.
 */
package game;

import basic.BasicCanvas;
import basic.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * 播放音乐类
 */

public final class PlayerMusic {
    private static Player player;
    private static int volume = 100;
    private static int loop;
    public static String music;
    private static VolumeControl volumecontrol;
    private static Hashtable musicArray = new Hashtable(); //音乐

    static short BUFFERSIZE = 1024;

    /**
     * 读取数据流，并转换成包含音乐的字节组
     */
    public static byte[] readStream(InputStream in, int size) throws IOException {
        int n;
        byte[] buf = new byte[BUFFERSIZE];
        // A positive size sets the initial capacity, otherwise BUFFERSIZE is used. The stream is
        // read until end and then closed.
        ByteArrayOutputStream bo = new ByteArrayOutputStream( (size > 0) ? size : BUFFERSIZE);
        while ( (n = in.read(buf)) >= 0) {
            bo.write(buf, 0, n);
        }
        in.close();
        return bo.toByteArray();
    }

    /**
     * 创建音乐播放实例
     */
    public static void run() {
        try {
            player = Manager.createPlayer(Resource.getResourceAsStream(music),
                                          "audio/midi");

            // Each step runs only from the state before it, so the player is realized before it is
            // prefetched.
            if (player.getState() == Player.UNREALIZED) {
                player.realize(); //UNREALIZED 指播放音乐前必须维持的状态
            }
            if (player.getState() == Player.REALIZED) {
                player.prefetch(); //REALIZED 阶段所必须执行 所有音频或视频资源加载进来,等待播放。
            }
            // Volume and loop count are applied before start, so playback begins at the stored
            // level.
            volumecontrol = (VolumeControl) player.getControl("VolumeControl");
            volumecontrol.setLevel(volume);
            player.setLoopCount(loop);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 改变音量大小
     */
    public static final void setSoundNum(int value) {
        // Zero stops playback and marks music off in BasicCanvas; the volume field is not changed
        // on this path.
        if (value == 0) {
            stopSound();
            BasicCanvas.isStartMusic = false;
        } else {
            // Coming out of silence, the new level is stored and the current BasicCanvas file is
            // played again.
            if (volume == 0) {
                volume = value;
                if (!BasicCanvas.isStartMusic) {
                    BasicCanvas.isStartMusic = true;
                }
                if (BasicCanvas.fileName != null) {
                    BasicCanvas.playMusic(BasicCanvas.fileName);
                }
            } else {
                // Otherwise a live player is adjusted in place, and playback restarts only if
                // music was flagged off.
                volume = value;
                if (volumecontrol != null && music != null) {
                    volumecontrol.setLevel(volume);
                }
                if (!BasicCanvas.isStartMusic) {
                    BasicCanvas.isStartMusic = true;
                    if (BasicCanvas.fileName != null) {
                        BasicCanvas.playMusic(BasicCanvas.fileName);
                    }
                }
            }

            if (value == 0) {
                stopSound();
            }
        }
    }

    /**
     * 设置声音
     */
    public static final void setSoundValue(int value) {
        // needStart is read before volume is overwritten, so a restart happens only when coming
        // from 0 with no active volume control.
        boolean needStart = volume == 0;
        volume = value;
        if (volumecontrol != null) {
            volumecontrol.setLevel(value);
        } else if (needStart && music != null) {
            startSound(music, loop);
        }
    }

    /**
     * 播放音乐
     */
    public static final void startSound(String url, int i) {
        // A null url is ignored and the current state is kept.
        if (url != null) {
            music = url;
            loop = i;
            run();
        }
    }

    /**
     * 停止音乐
     */
    public static final void stopSound() {
        try {
            if (player != null) {
                // Resources are deallocated before closing. Clearing volumecontrol makes later
                // volume setters skip the control.
                player.deallocate();
                player.close();

                player = null;
                volumecontrol = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Cleared even when no player exists, so setSoundValue will not restart the old track.
        music = null;
    }
}
