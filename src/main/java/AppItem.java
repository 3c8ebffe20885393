/*
 * Shows one app as a vertical stack of an icon, a name and an optional description, each a child
 * item that this item measures and draws. The icon image is decoded from the app's bytes. Height
 * is the sum of the parts plus gaps, and width is the widest part measured within 240.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AppItem extends AbstractItem {

	protected AppInfo appInfo;

	protected IconItem iconView;

	protected TextItem nameText;

	protected TextItem descriptionText;

	protected boolean hasDescription = true;

	public AppItem( AppInfo app ) {
		super(null);
		this.appInfo = app;
		this.iconView = new IconItem(app.getIcon(), null, CommandTypes.appIconStyle);
		Image img = null;
		try {
			// If decoding fails, a warning is logged and setImage receives null.
			img = Image.createImage(new ByteArrayInputStream(app.getIconBytes()));
		} catch (Exception e) {
			Logger.log("warn", "xbox.ui.AppItem", 33, "error when read icon");
		}
		iconView.setImage(img);
		this.nameText = new TextItem(null, app.getName(), CommandTypes.appNameStyle);
		this.descriptionText = new TextItem(null, app.getDescription(),
				CommandTypes.appDescriptionStyle);
	}

	protected int computeHeight(int suggestedWidth) {
		// Example: icon 40, name 20 and gap 4 give 64; a description of 30 adds 4 + 30 for 98.
		int height = iconView.measureHeight(suggestedWidth, suggestedWidth)
				+ nameText.measureHeight(suggestedWidth, suggestedWidth)
				+ gap;
		if (hasDescription) {
			height += gap
					+ descriptionText.measureHeight(suggestedWidth,
							suggestedWidth);
		}
		return height;
	}

	protected int computeWidth(int suggestedHeight) {
		// 240 is passed as both arguments, which caps each child's measured width.
		int limit = 240;
		int iconWidth = iconView.measureWidth(limit, limit);
		int nameTextWidth = nameText.measureWidth(limit, limit);
		int descriptionWidth = descriptionText.measureWidth(limit,
				limit);
		int maxWidth = Math.max(iconWidth, nameTextWidth);
		// The description width counts only when hasDescription is true, matching computeHeight.
		return hasDescription?Math.max(maxWidth, descriptionWidth):maxWidth;
	}

	protected void paintContent(Graphics gr, int contentWidth,
			int contentHeight) {
		iconView.draw(0, 0, 0, contentWidth, gr);
		// Each part's y position builds on the height of the part above it plus one gap.
		int nameTextPosY = iconView.height + gap;
		nameText.draw(0, nameTextPosY, 0, contentWidth, gr);
		if (hasDescription) {
			int descriptionTextPosY = nameTextPosY + nameText.height
					+ gap;
			descriptionText
					.draw(0, descriptionTextPosY, 0, contentWidth, gr);
		}
	}
}
