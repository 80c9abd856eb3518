/*
 * The screen HolySword.showMessage puts up: a title, a text, and commands to continue or quit.
 */
package mivozo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class MessageBox extends Form implements CommandListener {
    private HolySword midlet;

    /**
     * Continue has type OK and priority 1, ahead of quit's 2, so a device may place it first.
     */
    private Command continueCommand = new Command("继续", Command.OK, 1);

    private Command quitCommand = new Command("退出", Command.EXIT, 2);

    public MessageBox(HolySword midlet, String title, String text) {
        super(title);
        this.midlet = midlet;
        append(text);
        addCommand(continueCommand);
        addCommand(quitCommand);
        // The form is its own listener, so both commands arrive in commandAction.
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == continueCommand) {
            midlet.startApp();
        } else {
            // Only two commands are added, so any command other than continue quits.
            midlet.quitGame();
        }
    }
}
