import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public class ChoiceList2 extends ScreenBase {
   public static final Command SELECT_COMMAND;
   private Command selectCommand;
   protected int listType;
   protected ChoiceList itemModel;

   static {
      SELECT_COMMAND = new Command("Chọn", Command.ITEM, 3);
   }

   public ChoiceList2(String title, int listType, ItemStyle style) {
      this(title, listType, new String[0], new Image[0], style);
   }

   public ChoiceList2(String title, int listType, String[] items, Image[] icons, ItemStyle style) {
      this(title, listType, ChoiceList.createItems(items, icons, listType, style), style);
   }

   public ChoiceList2(String title, int listType, ChoiceEntry[] items, ItemStyle style) {
      super(title, style, false);
      this.selectCommand = SELECT_COMMAND;
      // Only exclusive, multiple and implicit lists are accepted; any other value throws before
      // the item model exists.
      if(listType != Choice.EXCLUSIVE && listType != Choice.MULTIPLE && listType != Choice.IMPLICIT) {
         throw new IllegalArgumentException("invalid list-type: " + listType);
      } else {
         this.listType = listType;
         // The item model is owned by this screen and serves as its container, so all items live
         // in it.
         this.itemModel = new ChoiceList(null, this.listType, items, style, true);
         this.itemModel.ownedByScreen = true;
         this.itemModel.owner = this;
         this.itemModel.isScreenList = true;
         this.container = this.itemModel;
      }
   }

   public String getItemLabel(int index) {
      ChoiceEntry item = this.getItem(index);
      return item.getText();
   }

   public ChoiceEntry getItem(int index) {
      return (ChoiceEntry)this.itemModel.get(index);
   }

   public int appendItem(String label, Image image, ItemStyle itemStyle) {
      ChoiceEntry item = new ChoiceEntry(label, image, this.listType, itemStyle);
      return this.appendItemObject(item);
   }

   public int appendItemObject(ChoiceEntry item) {
      int id = this.itemModel.append(item);
      // Commands are attached only when the first item (index 0) is appended; later appends leave
      // them unchanged. An implicit list gets the select command unless it was removed, and other
      // types get the model's item commands.
      if(id == 0) {
         if(this.listType == Choice.IMPLICIT && this.selectCommand != null) {
            this.addCommand(this.selectCommand);
         } else {
            this.setItemCommands(this.itemModel.itemCommands, this.itemModel);
         }
      }

      return id;
   }

   public int size() {
      return this.itemModel.size();
   }

   public void removeCommand(Command cmd) {
      // Clearing the field stops appendItemObject and getCommandFor from bringing the removed
      // select command back.
      if(cmd == this.selectCommand) {
         this.selectCommand = null;
      }

      super.removeCommand(cmd);
   }

   protected String getListKind() {
      return "list";
   }

   protected Command getCommandFor(FormItem item) {
      // A multiple-choice list always defers to the base lookup; other types use the select command
      // while it is set.
      return (this.itemModel.choiceType != Choice.MULTIPLE && this.selectCommand != null)?this.selectCommand:super.getCommandFor(item);
   }
}
