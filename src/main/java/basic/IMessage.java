/*
 * Callback receiving a message described by type, message id, key and text content.
 */
package basic;

public interface IMessage {
	
	public void receiveMessage(int type, int messageId, int key, String StrContent);
}
