/*
 * Turns page parameters into a row or column of up to seven link buttons. init first runs the
 * registration check, then reads the style flags and the link URLs, descriptions and names. It
 * then creates afIcon2 buttons that share the IconImage strip, and last it parses the colours the
 * buttons read when painting. Each button calls back overthetop on hover, which writes the status
 * line, and buttonclick on release, which plays the click sound and opens its URL in the
 * configured frame. The applet itself only paints its background, double-buffered through update.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/*********************************************************************** 
 * IconBar Applet class, shows a bar of up to seven icon links,
 * laid out horizontally or, for tall applets, vertically.
 */
  
public class afIconBar extends Applet
{
	private Image offScreenImage;
	private Dimension offScreenSize;
	private Graphics offScreenGraphics;

  public void stop()
		{
		}
	/**
	 * Shows the description for the hovered button, using its 1-based val as the index; when the
	 * registration check has failed, a fixed notice replaces every description.
	 */
	public boolean overthetop(int val)
		{
	    if (registered)
	    	showStatus(m_Description[val]);
			else
				{
					showStatus("This copy of IconBar is unlicensed please remove it from your page!"+ " go to http://vendor.example" );
				}	
		return true;
		}
	 public boolean mouseEnter( Event evt, int x, int y )
	 	{
		return true;
		}	
	// Pages not served over http always pass; otherwise the
	// RegistrationID parameter has to decode to a valid licence.
	boolean isRegistered()
		{
		int divisor=1975;
		String licenPrefix="f-";
		String expectedVersion="1I";
		boolean ok=true;
		// The document base's protocol decides the path: only an exact match with "http" goes on
		// to check the parameter.
		URL docBase= getDocumentBase();
		String protocol= docBase.getProtocol();
		int cmp=protocol.compareTo("http");
		if (cmp==0)
			{
										ok=true;
										String regId="";
										// A missing RegistrationID, or one of nine characters or
										// fewer, fails at once.
										String param= getParameter("RegistrationID");
										if (param==null)
											{
											return false;
											}
										if (param!=null) 
											{
											regId=param ;
											}
										regId=regId.trim();
										String hexa4="";
										int lengthh=regId.length();
										String bitof="";
										int ii;
										int iii=lengthh;
										if (lengthh<=9)
											return false;
										try
											{	
												// Copies characters from the end backwards, one per
												// pass, so "abcd" becomes "dcba"; the last pass
												// clamps iii to 0 and adds an empty substring, and
												// any exception from substring fails the check.
												for (ii=0;ii<=lengthh ;ii++)		
													{
													iii--;
													if (iii<=0) iii=0;
																				bitof = regId.substring(iii,lengthh - ii);
																				hexa4=hexa4 + bitof;
													}

										     }
										catch (Exception e){return false;}
										String hexa5=hexa4;
										int hexa7=hexa5.length();
										// The reversed string is split into its first two
										// characters, its last two, and the middle between them
										// minus that middle's final three characters.
										String Licen=hexa5.substring(0,2);
										String ProdnVers=hexa5.substring(hexa7-2,hexa7);
										String rawNum=hexa5.substring(2,hexa7-3);
										// The middle part must contain a dash; the dash is
										// removed, and the text left must parse as an int or the
										// check fails.
										int moveto = rawNum.indexOf("-");
										if (moveto<0)
										 return false;
										String bitup = rawNum.substring(0,moveto);
										String bitdn = rawNum.substring(moveto+1,rawNum.length());
										String Num = bitup+bitdn;

										String Mononuk =  "Code:" +regId +" The Reverse:"+hexa4 +" licence:" +Licen +
														"  Version"+ProdnVers +"\n"+rawNum +"  "+Num;
										int original=1;
										 try
												 	{
										  	original=Integer.parseInt(Num);
										    }
										catch (Exception e)
											   {
											   	Num="0";
										      return false;
										     }
									   int remainder=0;remainder=original%divisor;
									   boolean versionMatches=false;
									   versionMatches=expectedVersion.equals(ProdnVers);
									   boolean prefixMatches=true;
									   prefixMatches=licenPrefix.equals(Licen);
									  	String status="not Registered";
									  // All three tests must hold: the number divides evenly by
									  // divisor, and both end pieces equal their expected strings.
									  if (remainder==0&&versionMatches&&prefixMatches)
										 status="Licenced";
											  else
											return false;
			}
							else
				{
										ok=false;
										return true;
								}
		
		
		
			return true;
		}
	 public boolean mouseExit( Event evt, int x, int y )
	 	{	
					   return true;
		}
	 /**
	  * Fills the applet with the background colour and, when BarFramed is true, draws a sunken 3D
	  * border over it; the buttons paint themselves on top as child components.
	  */
	 public void paint(Graphics g)
	 	{
			// back rectangle for fancy image
		 	g.setColor(backColor);
			g.fillRect(0,0,size().width,size().height);
   			if (barFramed)
   				g.fill3DRect(0, 0, size().width, size().height, false);
		  
		  
		}
	 public boolean mouseUp( Event evt, int x, int y )
		{

		return true;
		}
	public void destroy()
		{
		  if (offScreenGraphics != null)
		  	offScreenGraphics.dispose();
		}		
	/**
	 * Double-buffers the same way as afIcon2.update: the buffer is rebuilt when the applet's size
	 * changes, and paint draws into it.
	 */
	public final synchronized void update(Graphics g)
		{
			
			// initialize offscreen resources if necessary
			Dimension d = size();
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
	 /**
	  * Style flags read in init and copied by each afIcon2 when it is constructed.
	  */
	 boolean allUp;
	 boolean sinkLabels;
	 boolean boldLabels;
	 String Face="Helvetica";
	 AudioClip clip;
	 Label discription = new Label("");
	 private boolean centerLabels ;
	 String okLabel = "OK";	 
	 private String m_Image="task.gif";
	 private String m_Frame="_self";
	 /**
	  * Number of buttons, clamped to 1 through 7 in init; the link arrays have one extra slot
	  * because the buttons use indexes 1 through m_Numbers.
	  */
	 private		int           m_Numbers;
	 private Image m_BackImage;
	 private int m_PixWid = 40;
	 private String m_PixSpace = "10";
	 private String m_UserCode = "gdafggb";
	 private String       m_Backsound = "gogo.au";
	 private		   String		m_Url[];
	 private	   String		m_Description[];
	 private	   String		m_LinkName[];
	 /**
	  * Buttons are stored from index 0, while button i carries val i+1.
	  */
	 afIcon2 buttons[];
	 /**
	  * The icon strip loaded from IconImage and handed to every button; it stays null when that
	  * parameter is absent, and the buttons then draw only their labels.
	  */
	 Image iconImage;
	 private final	String	PARAM_Image               = "Image";
	 private final	String	PARAM_Frame               = "Frame";
	 private final	String 	PARAM_NoLinks             = "NoLinks";
	 private final	String	PARAM_BackImage           = "BackImage";
	 private final	String	PARAM_PixWid              = "PixWid";
	 private final	String	PARAM_PixSpace            = "PixSpace";
	 private final	String	PARAM_UserCode            = "UserCode";
	 private final	String	PARAM_Backsound           = "Backsound";



	 boolean registered;
	 Color linkNameColor=Color.black;
	 boolean barFramed;
	 /**
	  * Background colour; it stays null until the end of init, and the buttons read it on each
	  * paint.
	  */
	 Color backColor;
	 	 
     /**
      * Plays the click sound if one was loaded, then resolves the button's URL against the
      * document base, so relative Url parameters work, and asks the browser to show it in m_Frame.
      * Returns false when the URL cannot be formed.
      */
     public boolean buttonclick(int val)
		{
		
         if (clip != null)
         	clip.play();
           AppletContext ac;
		   ac = getAppletContext();
				try
				{   
		                URL url = new URL(getDocumentBase(), m_Url[val]);
		                showStatus("Opening page:"+m_Url[val]);
		                ac.showDocument(url, m_Frame);
		        }
		        catch (MalformedURLException e)
		        {
		               showStatus("This has not been referenced correctly");
		               return false;
		        }		
				catch (IOException e)
		        {
		             return false;
		        } 
			return true;    
		}

	public boolean mouseDown( Event evt, int x, int y)
		{
		return true;
		}
  	public void init()
  	{
  		// Runs first so that overthetop has the result from the first hover on.
  		registered=isRegistered();
  		// parse the possible arguments
  		String iconImageName = getParameter("IconImage");
  		if (iconImageName!=null)	
  			{
  			// waitForID blocks until the strip has loaded, so the buttons can use its size when
  			// they first paint.
  			MediaTracker mt=new MediaTracker(this);
  			URL db= getDocumentBase();
  			iconImage=getImage(db,iconImageName);
  			mt.addImage(iconImage,0);
  			try
  				 	{mt.waitForID(0);}
  			catch
  				 	(InterruptedException e) 
  				 		{m_BackImage=null;}
  				m_BackImage=null;
   			} 
  			
  		// A null layout lets the explicit resize and move calls below place each button.
  		setLayout(null);
	  	String param;
	  	param= getParameter("LinkNameFont");
	  	if(param!=null)
	  	 Face=param;
	  	param= getParameter("LinkNameCenter");
	  	if(param!=null)
	  	 centerLabels=Boolean.valueOf(param).booleanValue();
	  	param= getParameter("BarFramed");
	  	if(param!=null)
	  	barFramed=Boolean.valueOf(param).booleanValue();
	  	param= getParameter("AllUp");
	  	if(param!=null)
	  	 allUp=Boolean.valueOf(param).booleanValue();
	  	param= getParameter("LinkNameSink");
	  	if(param!=null)
	  	sinkLabels=Boolean.valueOf(param).booleanValue();
	  	param= getParameter("LinkNameBold");
	  	if(param!=null)
	  	 boldLabels=Boolean.valueOf(param).booleanValue();
	                              // NoLinks
                              param = getParameter( PARAM_NoLinks );
                              // Without NoLinks, m_Numbers stays 0 and the clamp below raises it
                              // to 1.
                              if( param != null)
                                     m_Numbers = Integer.parseInt( param );
                              // clamp to 1..7
                              if( m_Numbers > 7 )
                                     m_Numbers = 7;
                              if( m_Numbers < 1 )
                                     m_Numbers = 1;// one at least
                              // get the urls
                              m_Url = new String[m_Numbers+1];
                              // Missing UrlN values fall back to a placeholder, missing
                              // DescriptionN values to the URL, and missing LinkNameN values to
                              // fixed text; index 0 is read but no button uses it.
                              for( int i=0; i<=m_Numbers; i++ )
                              {
                                     param = getParameter( "Url" + i );
                                     if( param != null)
                                            m_Url[i] = param;
                                     else
                                         if( param == null)
                                		   m_Url[i] = "http://nothing";
                              }                              // get the url Descriptions
                              m_Description = new String[m_Numbers+1];
                              for( int i=0; i<=m_Numbers; i++ )
                              {
                                     param = getParameter( "Description" + i );
                                     if( param != null)
                                            m_Description[i] = param;
                                     else
                                            m_Description[i] = m_Url[i];
							  }
		                        m_LinkName = new String[m_Numbers+1];
		                        // get the Link names
		                        for( int i=0; i<=m_Numbers; i++ )
		                        	{
		                        		param = getParameter( "LinkName"+i );
		                        		  if( param != null)	
		                        			m_LinkName[i] = param;
		                        			else
		                        	        m_LinkName[i] ="nothing";
		                        		}
                                
		  					  buttons= new afIcon2[m_Numbers+1];
		  					  //create and add buttons
		  					  boolean vertal=false;
		  					  // An applet taller than 60 pixels stacks its buttons vertically; for
		  					  // example, the third button (i = 2) lands at (151,1) in a row or at
		  					  // (1,101) in a column.
		  					  if (size().height>60)
		  					  	{
		  					  	vertal=true;
		  						}
							  for( int i=0; i<=m_Numbers-1; i++ )
                                {	
                                   // The buttons are created here, so the style flags above must
                                   // already be parsed; the colours are parsed later and still
                                   // apply because paint reads them every time.
                                   buttons[i] = new afIcon2(i+1,this,iconImage,(m_LinkName[i+1]),m_Description[i+1],centerLabels);
                                   buttons[i].resize( 75, 50 );
                                   if (vertal==false)
                                   	buttons[i].move( 1+i*75, 1 );
                                   else
                                      buttons[i].move( 1,1+i*50 );
                                   add( buttons[i] );                                                                    
                                     
                               }
                              param = getParameter( PARAM_PixWid );
                              if( param != null)
                                     m_PixWid = Integer.parseInt( param );                              
                              param = getParameter( PARAM_PixSpace );
                              if( param != null)
                                     m_PixSpace = param;      
                              param =getParameter(PARAM_Image);
      					 	if(param!=null)
      					 		m_Image=param;
                              param = getParameter( "ClickSound" );
                              if( param != null)
                              {
                                     // The sound clip is resolved against the code base, not
                                     // against the document base as the link URLs are.
                                     clip = getAudioClip(getCodeBase(), param);
                              }
                              else{
                                     clip = null;
                              }
							param = getParameter( PARAM_Frame );
                              if( param != null)
                                     m_Frame = param;

                              // Colours default to a grey background and black labels, kept as hex
                              // strings and converted at the end of init.
                              String backColorHex = "c5c5c5";
                              param = getParameter( "BackColor" );
                              if( param != null)
                                     backColorHex = param;
                              String linkNameColorHex = "000000";
                              param = getParameter( "LinkNameColor" );
                              if( param != null)
                                     linkNameColorHex = param;
                                     param = getParameter( PARAM_UserCode );
                              if( param != null)
                                     m_UserCode = param;
                              param = getParameter( PARAM_Backsound );
                             if( param != null)
                                     m_Backsound = param;
             backColor=MaketheColor(backColorHex);
		     linkNameColor = MaketheColor(linkNameColorHex);
             
	}
	 /**
	  * Repaints on every event that reaches the applet and consumes it; because super.handleEvent
	  * is not called, the applet's own mouse methods are never invoked through it.
	  */
	 public boolean handleEvent( Event evt )
	 {
				repaint();
				return true;
	 }

			/**
			 * Parses an RGB hex string with an optional leading "#": "#ff8000" becomes 0xff8000,
			 * an orange. Text that is not valid hex gives a fixed fallback colour instead of an
			 * error.
			 */
			Color MaketheColor(String col)
		{
		   //parse the hex colour string
		String parameterValue  = col;
         		Color result;
                              //check for leading "#"
                              if(parameterValue.startsWith("#"))
                              {
                                     parameterValue = parameterValue.substring(1);
                              }
							  try
                              {
                                     int intValue  = Integer.parseInt( parameterValue, 16 );
                                     result = new Color( intValue );
                              } catch( NumberFormatException e)
                              {
                                     result = new Color( 3 );
                              }
                              return result;
		}
		public String getAppletInfo()
		{
			return		"Name: afIconBar\r\n" +
					  	"Author: Jane Doe\r\n" +
               		  	"Created with Microsoft Visual J++ Version 1.1";
		}
}
