/*
 * Form that asks the player for a hero name and hands the result to BeginMidlet. The constructor
 * builds a text field and two commands. commandAction matches the command by its label, stores the
 * name and whether the user chose it in BeginMidlet's static fields, switches the display back to
 * basicCanvas and sends a MAIN_MENU "New Game" message. showUI makes the form current.
 */
package ui;

import basic.BeginMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class seniorUI extends Form implements CommandListener {
	Displayable disp;
	TextField text = null;
	Form textForm = null;
	Command cmdOK;
	Command cmdBack; 

	public seniorUI(String s_Title, String sdefaultName, int Const) {
		super("");
		setTitle(s_Title);
		cmdOK = new Command("确定名称", Command.OK, 1);
		cmdBack = new Command("使用默认名称", Command.BACK, 1);
		// Const is passed as the field's maximum length, and sdefaultName fills the field at the
		// start.
		text = new TextField("主角:", sdefaultName, Const, TextField.ANY);
		text.setString(sdefaultName);
		append(text);
		addCommand(cmdOK);
		addCommand(cmdBack);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable s) {
		System.out.println(text.getString());
		// Confirming with an empty field does nothing, so the form stays on screen.
		if (c.getLabel().equals("确定名称")) {
			if (text.getString() != null && !text.getString().equals("")) {
				BeginMidlet.sUserName = new String(text.getString());
				BeginMidlet.bIsDefineName = true;
				BeginMidlet.iDefineState = BeginMidlet.END_DEFINE_NAME;
				Display display = Display.getDisplay(BeginMidlet.getMidlet());
				display.setCurrent(BeginMidlet.basicCanvas);
				BeginMidlet.getMidlet().receiveMessage(BeginMidlet.MAIN_MENU, 0, 0, "New Game");
				// The text field is removed only after its string has been copied into
				// BeginMidlet.
				deleteAll();
				BeginMidlet.basicCanvas.setFull();
			}
		} else if (c.getLabel().equals("使用默认名称")) {
			BeginMidlet.sUserName = "墨言";
			BeginMidlet.bIsDefineName = false;
			BeginMidlet.iDefineState = BeginMidlet.END_DEFINE_NAME;
			Display display = Display.getDisplay(BeginMidlet.getMidlet());
			display.setCurrent(BeginMidlet.basicCanvas);
			BeginMidlet.getMidlet().receiveMessage(BeginMidlet.MAIN_MENU, 0, 0, "New Game");
			deleteAll();
			BeginMidlet.basicCanvas.setFull();
		}
	}

	public void showUI() {
		Display.getDisplay(BeginMidlet.getMidlet()).setCurrent(this);
	}
}
