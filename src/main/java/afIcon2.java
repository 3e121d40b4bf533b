/*
 * Builds one push-button cell of the icon bar: a slice of a shared icon image with a text label
 * under it, framed by bands of background colour, that reacts to the mouse. The mouse handlers
 * only change the state flags and call repaint. update then renders paint into an off-screen
 * buffer and copies it to the screen. Hovering asks the owning afIconBar to show this button's
 * status text, and releasing the mouse asks it to open the link; both calls pass val as the index.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

class afIcon2 extends Canvas {

	 String Label;
	 String Descr;
	 /**
	  * The owning bar: paint reads its colours on every call, while the constructor copies its
	  * style flags only once, so those flags must be set on the bar before the button is built.
	  */
	 afIconBar mum;
	 Image photo;
	 boolean allUp;
	 boolean sinkLabels;
	 
	 /**
	  * The button's 1-based position, passed back to the bar as an index into its link arrays and
	  * used to pick this button's slice of the icon strip.
	  */
	 int val;
	 boolean centerLabels;
	 boolean mouseisdown;
	 /**
	  * True means raised; mouseDown clears it and mouseUp sets it again, and paint picks its mask
	  * and label offsets from it.
	  */
	 boolean buttisup;
	 boolean mouseisover;

	 /**
	  * The label's drawing position, recomputed on every paint from the current size and font
	  * metrics.
	  */
	 int hori;
	 int vert;
	 Font f;	
	 FontMetrics fm;
	 /**
	  * Off-screen buffer used by update, rebuilt whenever the component's size changes.
	  */
	 private Image offScreenImage;
	 private Dimension offScreenSize;
	 private Graphics offScreenGraphics;

	void overthetop()
		{
		mum.overthetop(val);
		}	
	public boolean mouseEnter( Event evt, int x, int y )
	{	
		mouseisover=true;
		overthetop();
		repaint();
		return true;
	}
	public boolean mouseExit( Event evt, int x, int y )
	{	
		mouseisover=false;
		repaint();
		return true;
	}
	
	public void paint(Graphics g)
	{
		
		g.setFont(f);
		g.setColor(mum.backColor);		
		int widAp = size().width;
		int heiAp = size().height;	
		g.fillRect(0,0,widAp+1,heiAp+1);		
		int l = fm.stringWidth(Label);
		int h = fm.getHeight();
		// Worked example for a 75 by 50 button, a 40 pixel label and a 14 pixel font height: hori
		// = (75-40)/2 = 17 and vert = (50+7)/2 = 28, or 43 when labels are not centred.
		hori=(widAp-l)/2;
		vert=((heiAp)+(h/2))/2;
		if (centerLabels==false)
		 {
				vert=vert + 15;		 	
		 }
		if (photo!=null)
		 {
			int	wid = photo.getWidth(this);
			int hei = photo.getHeight(this);
			int	widMultip=(widAp/wid)+1;
			int heiMultip =   (heiAp/hei)+1;
			// shift the shared icon strip so this button's icon shows
			int	phori = 19-33*(val-1);
			int pvert = 1;
			if (buttisup==true)
					{
					g.drawImage(photo,phori,pvert,this);
					}
					else 
					{	
					// In the pressed state the image is drawn one pixel right and down, so the
					// icon looks pushed in.
					g.drawImage(photo,phori+1,pvert+1,this);
					}
		}
		
		// With AllUp set, the hover outline is turned on at every paint, which overrides mouseExit
		// and mouser.
		if (allUp) mouseisover=true;
		if (mouseisover==true)
				{
					g.setColor(mum.backColor);
					g.draw3DRect(0,0,widAp-1,heiAp-1,true);
				}		
		if (buttisup==true)
			 {
						// These fills mask everything outside a window around the icon. For a 75
						// pixel width the window runs from x 22 to 51 and y 3 to 33, which hides
						// the neighbouring icons in the strip.
						g.setColor(mum.backColor);
						// top
						g.fillRect(0,0,widAp,3);
						// bottom
						g.fillRect(0,34,widAp,20);
						//left
						g.fillRect(0,0,22,heiAp);
						//right
						g.fillRect(widAp-23,0,35,heiAp);
				if (mouseisover==true)
						{
							g.setColor(mum.backColor);
							g.draw3DRect(0,0,widAp-1,heiAp-1,true);
						}		
					 // With sinking on, a white copy of the label drawn one pixel down and right
					 // gives an engraved look; the pressed branch moves both copies one pixel
					 // further.
					 if (sinkLabels)
			 			{
							g.setColor(Color.white);
							g.drawString(Label, hori +1, vert +1);
						}

						g.setColor(mum.linkNameColor);
						g.drawString(Label, hori, vert);
			}
			else if (buttisup==false)
			{
						// The pressed mask is shifted by one pixel (x 23 to 52, y 4 to 34) to
						// follow the offset image.
						g.setColor(mum.backColor);
						// top
						g.fillRect(0,0,widAp,4);
						// bottom
						g.fillRect(0,35,widAp,20);
						//left
						g.fillRect(0,0,23,heiAp);
						//right
						g.fillRect(widAp-22,0,35,heiAp);
						// Outer box
						g.setColor(mum.backColor);
						g.draw3DRect(0, 0, widAp-1, heiAp-1, false);		
				if (sinkLabels)
							{
								g.setColor(Color.white);
								g.drawString(Label, hori +2, vert +2);
							}
							g.setColor(mum.linkNameColor);
							g.drawString(Label, hori +1, vert +1);
			}
	}
	/**
	 * Releasing restores the raised look, re-enables the outline that mouseDown cleared, and opens
	 * the link through the bar.
	 */
	public boolean mouseUp( Event evt, int x, int y )
	{
		mouseisdown=false;
		buttisup=true;
		mouseisover=true;
		buttonclick();
		repaint();
		return true;
	}		

	public void destroy()
		{
		 offScreenGraphics.dispose();
		}
	/**
	 * Clears the hover outline from outside the button; with AllUp set, the next paint turns it
	 * back on.
	 */
	public void mouser()
		{
		mouseisover=false;
		repaint();
		}
	/**
	 * AWT calls update on repaint; overriding it skips the default background clear, which would
	 * flicker, and paint covers the whole area anyway.
	 */
	public final synchronized void update(Graphics g)
		{
			
			// initialize offscreen resources if necessary
			Dimension d = size();
			// A new buffer is made on first use or after a resize, because the old image would no
			// longer match the component's size.
			if ( (offScreenImage == null) ||
								 (d.width != offScreenSize.width) ||
								 (d.height != offScreenSize.height) )
			{
			offScreenImage = createImage( d.width, d.height );
							offScreenSize = d;
			if (offScreenGraphics != null)
				offScreenGraphics.dispose();
			offScreenGraphics = offScreenImage.getGraphics();
			}

			// use paint() to do all the offscreen drawing
			paint(offScreenGraphics);

			// copy offscreen image (& do double buffering)
			g.drawImage( offScreenImage, 0, 0, null );
		}			
public boolean mouseDown( Event evt, int x, int y )
	{ 
		mouseisdown=true;
		buttisup=false;
		mouseisover=false;
		repaint();
		return true;
	}

	void buttonclick()
		{
		mum.buttonclick(val);
		}
		
/**
 * Takes the bar's AllUp, sink, font face and bold settings at construction, so later changes on
 * the bar never reach existing buttons; the font is 12 point, plain or bold.
 */
public afIcon2(int v, afIconBar dad,Image iconImage,String lab, String Des, boolean cent)
		{
		mum=dad;
		Label = lab;
		Descr = Des;
		val = v;
		photo =	iconImage;
		allUp=mum.allUp;
		sinkLabels=mum.sinkLabels;
	  	f = new Font(mum.Face, Font.PLAIN, 12);
		if (mum.boldLabels)
			{
	  		f = new Font(mum.Face, Font.BOLD, 12);
	  		setBackground(mum.backColor);
		}
	    // The metrics are taken once here and reused by every paint to centre the label.
	    fm = getFontMetrics(f);			
		centerLabels=cent;
		mouseisdown=false;
		buttisup=true;
		repaint();
	   }
	}
