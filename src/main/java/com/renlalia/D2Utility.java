/*
 * Turns short entry codes into the two-digit strings "00" to "99" that they stand for, and into
 * labels for display. The codes are single letters, digit-plus-letter pairs, digit strings ending
 * in R, K, KP, OT or ND, and dash-separated digit groups. GetReplaceCode and GetSMSDescToCode turn
 * typed or SMS shorthand into these codes. CheckValidCode and CheckValidCodeForSMS decide whether
 * a code is accepted, GetDetail expands it by dispatching on its length and trailing letters to
 * one of the Get* builders, and GetQty counts that expansion. GetDesc, GetDescForVoucher and
 * GetPrintDesc render a code as text, and GetCodeFromMMDesc maps the Myanmar-script labels back to
 * codes. The only shared state is the Globals singleton, whose user-language setting picks between
 * two label spellings on each call.
 */
package com.renlalia;

import java.util.ArrayList;

public class D2Utility {

	/**
	 * Fetched once when the class loads, but getUserLanguage() is called again in every method
	 * here, so a change of language applies from the next call.
	 */
	private static Globals globals = Globals.getInstance();

    /**
     * Returns a Myanmar-script label for a code, or the code itself when no rule matches. It
     * dispatches first on length and then on the exact code or its trailing letter. The output is
     * meant to be reversed by GetCodeFromMMDesc, so every label written here must stay matchable
     * there.
     */
    public static String GetDesc(String xCode)
    {
        String xDsc = xCode;
        // The length picks the family: 1 for D or P, 2 for the named pair codes or
        // digit-plus-letter forms, 3 for R or K codes, which are returned unchanged, and anything
        // else for the K and KP suffix codes.
        switch (xCode.length())
        {
            case 1:
                if (xCode.equals("D")) {
                	// The replace works on the whole one-character code, so the result is just the
                	// label. A single letter other than D or P falls through unchanged.
                	xDsc = ((globals.getUserLanguage().equals("Unicode")) ?  xCode.replace("D", "အပူး") : xCode.replace("D","အပူး"));
                }else if (xCode.equals("P")) {
                	xDsc = ((globals.getUserLanguage().equals("Unicode")) ?  xCode.replace("P", "ပါဝါ") : xCode.replace("P","ပါဝါ")) ;
                }
                break;

            case 2: 
            	// Named two-letter codes map to fixed labels. For all of them except NK, both
            	// sides of the language test give the same text.
            	switch(xCode) {                    
            	case "DE":
            		xDsc = ((globals.getUserLanguage().equals("Unicode")) ?  "စုံပူး" : "စုံပူး") ;
            		break;
            	  case "DO":
                   	xDsc = ((globals.getUserLanguage().equals("Unicode")) ?  "မပူး" : "မပူး") ;
                  break;
            	  case "EE":
                      	xDsc = ((globals.getUserLanguage().equals("Unicode")) ?   "စုံစုံ" : "စုံစုံ") ;
                     break;
            	  case "OO":
                      	xDsc = ((globals.getUserLanguage().equals("Unicode")) ?   "မမ" : "မမ") ;
                     break;
            	  case "EO":
                      	xDsc = ((globals.getUserLanguage().equals("Unicode")) ?   "စုံမ" : "စုံမ") ;
                     break;
            	  case "OE":
                      	xDsc = ((globals.getUserLanguage().equals("Unicode")) ?  "မစုံ" : "မစုံ") ;
                     break;
            	  case "NK":
                      	xDsc = ((globals.getUserLanguage().equals("Unicode")) ?  "နက္ခတ်" : "နကၡတ္") ;
                     break;
            	  case "NN":
                      	xDsc = ((globals.getUserLanguage().equals("Unicode")) ?  "ညီအကို" : "ညီအကို") ;
                     break;
            	  default:
            		// Reached for any other two-character code, normally a digit followed by a
            		// letter. The trailing letter is replaced by its label, so "5M" becomes "5"
            		// followed by the M label. A plain two-digit number such as "57" matches no
            		// letter and is returned as is.
            		if (Globals.Right(xCode, 1).equals("M"))
                    {
                        xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("M", "မကပ်") : xCode.replace("M", "မကပ္"));
                    }
                    else if (Globals.Right(xCode, 1).equals("S"))
                    {
                        xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("S", "စုံကပ်") : xCode.replace("S", "စုံကပ္"));
                    }
                    else if (Globals.Right(xCode, 1).equals("B"))
                    {
                        xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("B", "ဘရိတ်") : xCode.replace("B", "ဘရိတ္"));
                    }
                    else if (Globals.Right(xCode, 1).equals("W"))
                    {
                        xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("W", "နောက်") : xCode.replace("W", "ေနာက္"));
                    }                        
                    else if (Globals.Right(xCode, 1).equals("F"))
                    {
                    	xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("F", "ထိပ်") : xCode.replace("F", "ထိပ္"));
                    }
                    else if (Globals.Right(xCode, 1).equals("A")) {
                    	xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("A", "အပါ") : xCode.replace("A", "အပါ"));
                    }
                    break;
                }
            	break;

            case 3:
            {
                if (Globals.Right(xCode, 1).equals("R")) {
                }                            
                break;
            }
            default:
            	// The K test comes first. A KP code ends in "P", so it fails that test and reaches
            	// the KP branch: "123KP" keeps "123" and gains the KP label. replace swaps every
            	// occurrence, which is harmless here because the leading part holds only digits.
            	if (Globals.Right(xCode, 1).equals("K"))
                {
                	xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("K", "အပြီးရှင်း(အပူးမပါ)") : xCode.replace("K", "အၿပီးရွင္း(အပူးမပါ)"));
                }
                else if (Globals.Right(xCode, 2).equals("KP"))
                {
                    xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("KP", "အပြီးရှင်း(အပူးပါ)") : xCode.replace("KP", "အၿပီးရွင္း(အပူးပါ)"));
                }
                break;
        }            
        return xDsc;
    }
    
	/**
	 * Maps SMS shorthand to internal codes. "APU" becomes "D" and "TRI" becomes "T". In a
	 * two-character code, a star after a digit makes a F code and a star before it makes a W code.
	 * Anything else is returned unchanged.
	 */
	public static String GetSMSDescToCode(String xCode)
    {	     
        switch (xCode.length())
        {
            case 3:
                if (xCode.equals("APU")) {
                	xCode = "D";
                }
                else if (xCode.equals("TRI")) {
                    xCode = "T";
                }
                break;
            case 2:
                // Examples: "5*" gives "5F" and "*5" gives "5W". "**" matches the first test and
                // gives "*F".
                if (Globals.Right(xCode, 1).equals("*"))
                    xCode = xCode.substring(0,1) + "F";
                else if (xCode.substring(0, 1).equals("*"))
                    xCode = Globals.Right(xCode, 1) + "W";
                break;
            default:
                break;
        }            
        return xCode;
    }
	
	
	
	 /**
	  * Uses the same dispatch and labels as GetDesc. The one difference is that the K and KP
	  * labels carry a break sequence between the two parts of the label.
	  */
	 public static String GetDescForVoucher(String xCode)  {
			String xDsc = xCode;
			switch (xCode.length())
			{
			    case 1:
			        if (xCode.equals("D")) {
			        	xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("D", "အပူး") : xCode.replace("D","အပူး"));
			        }else if (xCode.equals("P")) {
			        	xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("P", "ပါဝါ") : xCode.replace("P","ပါဝါ")) ;
			        }
			        break;

			    case 2: 
			    	switch(xCode) {
			    		case "DE":
			    			xDsc = ((globals.getUserLanguage().equals("Unicode")) ? "စုံပူး" : "စုံပူး") ;
			    			break;
			    		case "DO":
			    			xDsc = ((globals.getUserLanguage().equals("Unicode")) ?  "မပူး" : "မပူး") ;
			    			break;
			    		case "EE":
			    			xDsc = ((globals.getUserLanguage().equals("Unicode")) ?  "စုံစုံ" : "စုံစုံ") ;
			    			break;
			    		case "OO":
			    			xDsc = ((globals.getUserLanguage().equals("Unicode")) ?   "မမ" : "မမ") ;
			    			break;
			    		case "EO":
			    			xDsc = ((globals.getUserLanguage().equals("Unicode")) ?   "စုံမ" : "စုံမ") ;
			    			break;
			    		case "OE":
			    			xDsc = ((globals.getUserLanguage().equals("Unicode")) ?  "မစုံ" : "မစုံ") ;
			    			break;
			    		case "NK":
			    			xDsc = ((globals.getUserLanguage().equals("Unicode")) ?  "နက္ခတ်" : "နကၡတ္") ;
			    			break;
			    		case "NN":
			    			xDsc = ((globals.getUserLanguage().equals("Unicode")) ?  "ညီအကို" : "ညီအကို") ;
			    			break;
			    		default:
			    			{
			    	            if (Globals.Right(xCode, 1).equals("M"))
			    	            {
			    	                xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("M", "မကပ်") : xCode.replace("M", "မကပ္"));
			    	            }
			    	            else if (Globals.Right(xCode, 1).equals("S"))
			    	            {
			    	                xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("S", "စုံကပ်") : xCode.replace("S", "စုံကပ္"));
			    	            }
			    	            else if (Globals.Right(xCode, 1).equals("B"))
			    	            {
			    	                xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("B", "ဘရိတ်") : xCode.replace("B", "ဘရိတ္"));
			    	            }
			    	            else if (Globals.Right(xCode, 1).equals("W"))
			    	            {
			    	                xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("W", "နောက်") : xCode.replace("W", "ေနာက္"));
			    	            }                        
			    	            else if (Globals.Right(xCode, 1).equals("F"))
			    	            {
			    	            	xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("F", "ထိပ်") : xCode.replace("F", "ထိပ္"));
			    	            }
			    	            else if (Globals.Right(xCode, 1).equals("A")) {
			    	            	xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("A", "အပါ") : xCode.replace("A", "အပါ"));
			    	            }
			    	            break;
			    	        }
			    		}
			    		break;
			    case 3:
			        {
			            if (Globals.Right(xCode, 1).equals("R")) {}
			            break;
			        }
			    default:
			    	if (Globals.Right(xCode, 1).equals("K"))
			        {
			        	// In Java source, "\\n" is the two characters backslash and n, not a
			        	// newline. GetCodeFromMMDesc searches for exactly this two-character form.
			        	xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("K", "အပြီးရှင်း\\n(အပူးမပါ)") : xCode.replace("K", "အၿပီးရွင္း\\n(အပူးမပါ)"));
			        }
			        else if (Globals.Right(xCode, 2).equals("KP"))
			        {
			            xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("KP", "အပြီးရှင်း\\n(အပူးပါ)") : xCode.replace("KP", "အၿပီးရွင္း\\n(အပူးပါ)"));
			        }
			        break;
			}
			return xDsc;
		}
	 
	/**
	 * Reverses the Myanmar-script labels from GetDesc and GetDescForVoucher by finding one known
	 * label inside the text and replacing it with its code. For example, the W label after "5"
	 * gives back "5W". Text that contains no known label is returned unchanged.
	 */
	public static String GetCodeFromMMDesc(String xDsc)
    {
        String xCode = xDsc;
        switch (xDsc.length())
        {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:                
                break;
            case 9:
                break;
            case 10:
                break;
            default:
                break;
        }            
        
        // Only the first branch whose label is found runs, so the order is significant. Longer
        // labels that contain shorter ones have to be tested before those shorter ones.
        if (globals.getUserLanguage().equals("Unicode"))
        {
            // The P label is tested first because it contains the shorter text that the A fallback
            // near the end would otherwise match.
            if (xDsc.contains("ပါဝါ"))
            {
                xCode = xDsc.replace("ပါဝါ", "P");
            }
            else if (xDsc.contains("အပြီးရှင်း\\n(အပူးမပါ)"))
            {
                xCode = xDsc.replace("အပြီးရှင်း\\n(အပူးမပါ)", "K");
            }
            else if (xDsc.contains("အပြီးရှင်း\\n(အပူးပါ)"))
            {
                xCode = xDsc.replace("အပြီးရှင်း\\n(အပူးပါ)", "KP");
            }
            else if (xDsc.contains("အပြီးရှင်း(အပူးမပါ)"))
            {
                xCode = xDsc.replace("အပြီးရှင်း(အပူးမပါ)", "K");
            }
            else if (xDsc.contains("အပြီးရှင်း(အပူးပါ)"))
            {
                xCode = xDsc.replace("အပြီးရှင်း(အပူးပါ)", "KP");
            }

            else if (xDsc.contains("နက္ခတ်")) {                
                xCode = xDsc.replace("နက္ခတ်", "NK");
            }
            else if (xDsc.contains("ညီအကို"))
            {
               xCode = xDsc.replace("ညီအကို", "NN");
            }                
            else if (xDsc.contains("ညီကို"))
            {
                xCode = xDsc.replace("ညီကို", "NN");
            }
            else if (xDsc.contains("ညီအစ်ကို"))
            {
                xCode = xDsc.replace("ညီအစ်ကို", "NN");
            }                
            else if (xDsc.contains("စုံစုံ"))
            {
                xCode = xDsc.replace("စုံစုံ", "EE");
            }
            else if (xDsc.contains("စုံမ"))
            {
                xCode = xDsc.replace("စုံမ", "EO");
            }
            else if (xDsc.contains("မစုံ"))
            {
                xCode = xDsc.replace("မစုံ", "OE");
            }
            else if (xDsc.contains("မမ"))
            {
                xCode = xDsc.replace("မမ", "OO");
            }
            else if (xDsc.contains("စုံပူး"))
            {
                xCode = xDsc.replace("စုံပူး", "DE");
            }
            else if (xDsc.contains("စုံအပူး"))
            {
                xCode = xDsc.replace("စုံအပူး", "DE");
            }
            else if (xDsc.contains("မအပူး"))
            {
                xCode = xDsc.replace("မအပူး", "DO");
            }
            else if (xDsc.contains("မပူး"))
            {
                xCode = xDsc.replace("မပူး", "DO");
            }
            else if (xDsc.contains("ပါတ်"))
            {
                xCode = xDsc.replace("ပါတ်", "A");
            }
            else if (xDsc.contains("ပတ်"))
            {
                xCode = xDsc.replace("ပတ်", "A");
            }
            else if (xDsc.contains("ဘရိတ်"))
            {
                xCode = xDsc.replace("ဘရိတ်", "B");
            }
            else if (xDsc.contains("ထိပ်"))
            {
                xCode = xDsc.replace("ထိပ်", "F");
            }
            else if (xDsc.contains("နောက်"))
            {
                xCode = xDsc.replace("နောက်", "W");
            }                
            else if (xDsc.contains("ပိတ်"))
            {
                xCode = xDsc.replace("ပိတ်", "W");
            }                
            else if (xDsc.contains("မကပ်"))
            {
                xCode = xDsc.replace("မကပ်", "M");
            }
            else if (xDsc.contains("စုံကပ်"))
            {
                xCode = xDsc.replace("စုံကပ်", "S");
            }
            else if (xDsc.contains("အပါ"))
            {
                xCode = xDsc.replace("အပါ", "A");
            }
            else if (xDsc.contains("ပါ"))
            {
                xCode = xDsc.replace("ပါ", "A");
            }
            else if (xDsc.contains("အပူး"))
            {
                xCode = xDsc.replace("အပူး", "D");
            }                                      
            else if (xDsc.equals("ပူး"))
            {
                xCode = xDsc.replace("ပူး", "D");
            }
            
        }
        else {
            
            // The same sequence for the other language setting, which uses the second spelling
            // wherever the two spellings in GetDesc differ.
            if (xDsc.contains("ပါဝါ"))
            {
                xCode = xDsc.replace("ပါဝါ", "P");
            }
            else if (xDsc.contains("အၿပီးရွင္း\\n(အပူးမပါ)"))
            {
                xCode = xDsc.replace("အၿပီးရွင္း\\n(အပူးမပါ)", "K");
            }
            else if (xDsc.contains("အၿပီးရွင္း\\n(အပူးပါ)"))
            {
                xCode = xDsc.replace("အၿပီးရွင္း\\n(အပူးပါ)", "KP");
            }
            else if (xDsc.contains("အၿပီးရွင္း(အပူးမပါ)"))
            {
                xCode = xDsc.replace("အၿပီးရွင္း(အပူးမပါ)", "K");
            }
            else if (xDsc.contains("အၿပီးရွင္း(အပူးပါ)"))
            {
                xCode = xDsc.replace("အၿပီးရွင္း(အပူးပါ)", "KP");
            }                
            else if (xDsc.contains("နကၡတ္")) {                
                xCode = xDsc.replace("နကၡတ္", "NK");
            }
            else if (xDsc.contains("ညီအကို"))
            {
               xCode = xDsc.replace("ညီအကို", "NN");
            }
            else if (xDsc.contains("ညီကို"))
            {
                xCode = xDsc.replace("ညီကို", "NN");
            }
            else if (xDsc.contains("ညီအစ္ကို"))
            {
                xCode = xDsc.replace("ညီအစ္ကို", "NN");
            }                
            else if (xDsc.contains("စုံစုံ"))
            {
                xCode = xDsc.replace("စုံစုံ", "EE");
            }
            else if (xDsc.contains("စုံမ"))
            {
                xCode = xDsc.replace("စုံမ", "EO");
            }
            else if (xDsc.contains("မစုံ"))
            {
                xCode = xDsc.replace("မစုံ", "OE");
            }
            else if (xDsc.contains("မမ"))
            {
                xCode = xDsc.replace("မမ", "OO");
            }
            else if (xDsc.contains("စုံပူး"))
            {
                xCode = xDsc.replace("စုံပူး", "DE");
            }                
            else if (xDsc.contains("စုံအပူး"))
            {
                xCode = xDsc.replace("စုံအပူး", "DE");
            }                
            else if (xDsc.contains("မအပူး"))
            {
                xCode = xDsc.replace("မအပူး", "DO");
            }
            else if (xDsc.contains("မပူး"))
            {
                xCode = xDsc.replace("မပူး", "DO");
            }
            else if (xDsc.contains("ပါတ္"))
            {
                xCode = xDsc.replace("ပါတ္", "A");
            }
            else if (xDsc.contains("ဘရိတ္"))
            {
                xCode = xDsc.replace("ဘရိတ္", "B");
            }
            else if (xDsc.contains("ထိပ္"))
            {
                xCode = xDsc.replace("ထိပ္", "F");
            }
            else if (xDsc.contains("ေနာက္"))
            {
                xCode = xDsc.replace("ေနာက္", "W");
            }
            else if (xDsc.contains("ပိတ္"))
            {
                xCode = xDsc.replace("ပိတ္", "W");
            }
            else if (xDsc.contains("မကပ္"))
            {
                xCode = xDsc.replace("မကပ္", "M");
            }
            else if (xDsc.contains("စုံကပ္"))
            {
                xCode = xDsc.replace("စုံကပ္", "S");
            }
            else if (xDsc.contains("အပါ"))
            {
                xCode = xDsc.replace("အပါ", "A");
            }
            else if (xDsc.contains("ပါ"))
            {
                xCode = xDsc.replace("ပါ", "A");
            }
            else if (xDsc.contains("အပူး"))
            {
                xCode = xDsc.replace("အပူး", "D");
            }                
            else if (xDsc.equals("ပူး"))
            {
                xCode = xDsc.replace("ပူး", "D");
            }
            
        }
        return xCode;
    }

	/**
	 * Builds Latin-script print text for a code. It uses the same dispatch as GetDesc but
	 * different labels, and the M and S suffixes ignore the language setting altogether.
	 */
	public static String GetPrintDesc(String xCode)
    {
        String xDsc = xCode;
        switch (xCode.length())
        {
            case 1:
                if (xCode.equals("D"))
                {                	
                		xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("D", "A PU") : xCode.replace("D", "A PU")) ;                	
                }
                else if (xCode.equals("P"))
                {
                	xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("P", "POWER") : xCode.replace("P", "POWER")) ;
                }
                break;

            case 2:
            	switch(xCode) {
        		case "DE":
        			xDsc = ((globals.getUserLanguage().equals("Unicode")) ?  "SON PU" : "SON PU") ;
        			break;
        		case "DO":
        			xDsc = ((globals.getUserLanguage().equals("Unicode")) ?  "MA PU" : "MA PU") ;
        			break;
        		case "EE":
        			xDsc = ((globals.getUserLanguage().equals("Unicode")) ?  "SON SON" : "SON SON") ;
        			break;
        		case "OO":
        			xDsc = ((globals.getUserLanguage().equals("Unicode")) ?   "MA MA" : "MA MA") ;
        			break;
        		case "EO":
        			xDsc = ((globals.getUserLanguage().equals("Unicode")) ?   "SON MA" : "SON MA") ;
        			break;
        		case "OE":
        			xDsc = ((globals.getUserLanguage().equals("Unicode")) ?    "MA SON" : "MA SON") ;
        			break;
        		case "NK":
        			xDsc = ((globals.getUserLanguage().equals("Unicode")) ?    "NAT KHAT" : "NAT KHAT") ;
        			break;
        		case "NN":
        			xDsc = ((globals.getUserLanguage().equals("Unicode")) ?    "NYI KO" : "NYI KO") ;
        			break;
        		default:
        			{
        	            if (Globals.Right(xCode, 1).equals("M"))
        	            {
        	            	xDsc = xCode.replace("M", " MaKat");
        	            }
        	            else if (Globals.Right(xCode, 1).equals("S"))
        	            {
        	            	xDsc = xCode.replace("S", " SoneKat");
        	            }
        	            else if (Globals.Right(xCode, 1).equals("B"))
        	            {
        	            	xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("B", " BREAK") : xCode.replace("B", " BREAK")) ;
        	            }
        	            else if (Globals.Right(xCode, 1).equals("W"))
        	            {
        	            	// W and F codes print as star forms: "5W" gives "*5" and "5F" gives
        	            	// "5*". These are the forms that GetSMSDescToCode reads back as W and
        	            	// F.
        	            	xDsc = ((globals.getUserLanguage().equals("Unicode")) ? "*" + xCode.replace("W", "") : "*" + xCode.replace("W","")) ;
        	            }                        
        	            else if (Globals.Right(xCode, 1).equals("F"))
        	            {
        	            	xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("F", "*") : xCode.replace("F", "*")) ;
        	            }
        	            else if (Globals.Right(xCode, 1).equals("A")) {
        	            	xDsc = ((globals.getUserLanguage().equals("Unicode")) ? xCode.replace("A", " A PAR") : xCode.replace("A", " A PAR")) ;
        	            }
        	            break; 
        			}
            	}
                break;
            
            // Codes of three or more characters print unchanged, because the default case never
            // changes the result.
            case 3:
                if (Globals.Right(xCode, 1).equals("R"));                            
                break;
            default:
                break;
        }
        return xDsc;
    }
	
	/**
	 * Returns the ten doubled digits "00", "11", and so on up to "99", in ascending order.
	 */
	public static String[] GetT()
    {
        ArrayList<String> xArr = new ArrayList<String>();
        for (int i = 0; i < 10; i++)	
            xArr.add(String.valueOf(i).concat(String.valueOf(i)));
		return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * Expects a code of at least two characters and reads its first two digits. "12R" gives
	 * ["12","21"], and "11R" gives only ["11"], so that no entry is repeated.
	 */
	public static String[] GetR(String xCode)
    {
        ArrayList<String> xArr = new ArrayList<String>();
        String x = xCode.substring(0, 1);
        String y = xCode.substring(1, 2);
        
        if (x.equals(y))
        	xArr.add(x.concat(y));
        else
        {    
            xArr.add(x.concat(y));
            xArr.add(y.concat(x));
        }
        return xArr.toArray(new String[xArr.size()]);
    }

	/**
	 * Pairs the first digit of the code with every digit, in both orders. For "5A", each i gives
	 * i+"5" and "5"+i, except i=5, which gives "55" once, so the result has 19 entries.
	 */
	public static String[] GetApr(String xCode)
    {
        ArrayList<String> xArr = new ArrayList<String>();
        String x = xCode.substring(0,1);
        for (int i = 0; i < 10; i++)
        {
            String y = String.valueOf(i);
            if ((x.equals(y))) 
            xArr.add(y.concat(x));
            else
            {
                xArr.add(y.concat(x));
                xArr.add(x.concat(y));
            }
        }
        return xArr.toArray(new String[xArr.size()]);
    }

	/**
	 * Appends each of 0, 2, 4, 6 and 8 to the first digit of the code, so "3S" gives 30, 32, 34,
	 * 36 and 38.
	 */
	public static String[] GetSoneKat(String xCode)
    {            
        ArrayList<String> xArr = new ArrayList<String>();
        String x = xCode.substring(0,1);            
        xArr.add(x.concat("0"));                
        xArr.add(x.concat("2"));   
        xArr.add(x.concat("4"));   
        xArr.add(x.concat("6"));   
        xArr.add(x.concat("8"));
        
        return xArr.toArray(new String[xArr.size()]);
    }

	/**
	 * Appends each of 1, 3, 5, 7 and 9 to the first digit of the code, so "3M" gives 31, 33, 35,
	 * 37 and 39.
	 */
	public static String[] GetMaKat(String xCode)
    {	         
        ArrayList<String> xArr = new ArrayList<String>();
        String x = xCode.substring(0,1);
        
        xArr.add(x.concat("1"));
        
        xArr.add(x.concat("3"));   
        xArr.add(x.concat("5"));   
        xArr.add(x.concat("7"));   
        xArr.add(x.concat("9"));   
        
        return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * Collects every pair i,m whose digit sum ends in the first digit of the code. For "7B", i=3
	 * and m=4 give "34", and i=9 and m=8 (sum 17) give "98". Each first digit i matches exactly
	 * one m, so there are always 10 entries.
	 */
	public static String[] GetBr(String xCode)
    {
        ArrayList<String> xArr = new ArrayList<String>();
        String x = xCode.substring(0,1);

        for (int i =0; i < 10; i++)
        {
            for (int m = 0; m < 10; m++)
            {
                String y = String.valueOf(i + m);                    
                String z = String.valueOf(m);
                
                // The sum runs from 0 to 18, so it may have two digits. Comparing only its last
                // character handles both 7 and 17 when the code is "7B".
                if (x.equals(Globals.Right(y, 1)))
                {
                	xArr.add(String.valueOf(i).concat(z));                        
                }
            }
        }
        return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * Puts the first digit of the code in front of each of 0 to 9, so "3F" gives "30" to "39".
	 */
	public static String[] GetFHtake(String xCode)
    {
        ArrayList<String> xArr = new ArrayList<String>();
        String x = xCode.substring(0,1);
        for (int i = 0; i < 10; i++)            
        xArr.add(x.concat(String.valueOf(i)));            
        return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * Puts each of 0 to 9 in front of the first digit of the code, so "3W" gives "03", "13", up to
	 * "93".
	 */
	public static String[] GetWHtake(String xCode)
    {
        ArrayList<String> xArr = new ArrayList<String>();
        String x = xCode.substring(0,1);

        for (int i = 0; i < 10; i++)
        xArr.add(String.valueOf(i) + x);
        return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * Produces the same ten doubles as GetT, which is what a D code expands to.
	 */
	public static String[] GetAPuu()
    {
        ArrayList<String> xArr = new ArrayList<String>();
        for (int x = 0; x < 10; x++)
        {
            xArr.add(String.valueOf(x) + String.valueOf(x));
        }
        return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * Pairs each digit 0 to 4 with that digit plus 5, in both orders: 05, 50, 16, 61, up to 49,
	 * 94, for 10 entries.
	 */
	public static String[] GetPW()
    {
        ArrayList<String> xArr = new ArrayList<String>();
        for (int x = 0; x < 5; x++)
        {
            String y = String.valueOf(x);
            String z = String.valueOf(x + 5);

            xArr.add(y.concat(z));
            xArr.add(z.concat(y));
        }

        return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * A fixed list of five digit pairs, each added in both orders, for 10 entries.
	 */
	public static String[] GetNK()
    {
        ArrayList<String> xArr = new ArrayList<String>();
                
        xArr.add("07");	
        xArr.add("70");
        xArr.add("18");
        xArr.add("81");
        xArr.add("24");
        xArr.add("42");
        xArr.add("35");
        xArr.add("53");
        xArr.add("69");
        xArr.add("96");
        
        return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * Adds 01 and 09 in both orders, then every pair of consecutive digits from 1-2 up to 8-9 in
	 * both orders, for 20 entries in all.
	 */
	public static String[] GetNN()
    {
        ArrayList<String> xArr = new ArrayList<String>();
        xArr.add("01");
        xArr.add("10");            
        xArr.add("09");
        xArr.add("90");

        // The loop stops at 8 so that x+1 stays a single digit. The 0-1 and 9-0 pairs are the ones
        // added by hand above.
        for (int x = 1; x < 9; x++)
        {
        	String nx = String.valueOf(x);
        	String nxp1 = String.valueOf(x + 1);
        	
        	xArr.add(nx.concat(nxp1));
        	xArr.add(nxp1.concat(nx));        	
        }
        return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * Keeps the ordered pairs from 00 to 99 whose two digits both pass Globals.IsEven.
	 */
	public static String[] GetEE()
    {
        ArrayList<String> xArr = new ArrayList<String>();
        for (int x = 0; x < 10; x++)
        {
            for (int y = 0; y < 10; y++)
            {
                if (Globals.IsEven(x) && Globals.IsEven(y)) {                	
                	xArr.add(String.valueOf(x).concat(String.valueOf(y)));
                	}
            }
        }
        return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * Keeps the ordered pairs whose first digit passes Globals.IsEven and whose second digit does
	 * not.
	 */
	public static String[] GetEO()
    {
        ArrayList<String> xArr = new ArrayList<String>();
        for (int x = 0; x < 10; x++)
        {
            for (int y = 0; y < 10; y++)
            {
                if (Globals.IsEven(x) && !Globals.IsEven(y))
                	xArr.add(String.valueOf(x).concat(String.valueOf(y)));
            }
        }
        return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * The reverse of GetEO: the first digit fails Globals.IsEven and the second digit passes it.
	 */
	public static String[] GetOE()
    {
        ArrayList<String> xArr = new ArrayList<String>();
        for (int x = 0; x < 10; x++)
        {
            for (int y = 0; y < 10; y++)
            {
                if (!Globals.IsEven(x) && Globals.IsEven(y))	
                xArr.add(String.valueOf(x).concat(String.valueOf(y)));
            }
        }
        return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * Keeps the pairs in which neither digit passes Globals.IsEven.
	 */
	public static String[] GetOO()
    {
        ArrayList<String> xArr = new ArrayList<String>();
        for (int x = 0; x < 10; x++)
        {
            for (int y = 0; y < 10; y++)
            {
                if (!Globals.IsEven(x) && !Globals.IsEven(y))
                	xArr.add(String.valueOf(x) + String.valueOf(y));
            }
        }
        return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * Keeps only the doubled pairs, such as "00", whose digit passes Globals.IsEven.
	 */
	public static String[] GetDE()
    {
        ArrayList<String> xArr = new ArrayList<String>();
        for (int x = 0; x < 10; x++)
        {
            if (Globals.IsEven(x))
            {
                xArr.add(String.valueOf(x) + String.valueOf(x));
            }
        }
        return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * Keeps only the doubled pairs whose digit fails Globals.IsEven.
	 */
	public static String[] GetDO()
    {
        ArrayList<String> xArr = new ArrayList<String>();
        for (int x = 0; x < 10; x++)
        {
            if (!Globals.IsEven(x))
            {
                xArr.add(String.valueOf(x) + String.valueOf(x));
            }
            
        }
        return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * Returns every ordered pair of two different digits in which neither digit appears in the
	 * code. For "12OT", the allowed digits are 0 and 3 to 9, which gives 8 × 7 = 56 pairs.
	 */
	public static String[] GetShaung(String xCode)
    {
		ArrayList<String> xArr = new ArrayList<String>();
        // Every "OT" is removed, so only the digit characters are left to be excluded. Other
        // characters match no digit and are ignored.
        xCode = xCode.replace("OT", "");
        
        int xDigit = xCode.length() - 1;
        
        for(int m = 0; m <= 9; m++)
        {
            for(int n = 0; n <= 9; n++)
            {
                // If nothing is left after removing "OT", xDigit is -1, every pair is rejected and
                // the result is empty.
                boolean xOk = xDigit >= 0 && !(m==n);
                for(int i = 0; i <= xDigit; i++)
                {
                	String xD = xCode.substring(i,i + 1);
                	if (xD.equals(String.valueOf(m)) || xD.equals(String.valueOf(n)))
                		xOk = false;
                }
                if (xOk)
                	xArr.add(String.valueOf(m).concat(String.valueOf(n)));

            }
        }
        return xArr.toArray(new String[xArr.size()]);
    }    
	
	/**
	 * Like GetShaung, but doubled pairs are allowed and the last remaining character is not
	 * checked. For "123ND", only "1" and "2" are excluded, so the 8 other digits give 64 pairs,
	 * with 3 among them.
	 */
	public static String[] GetShaungPuu(String xCode)
    {            
		ArrayList<String> xArr = new ArrayList<String>();
        xCode = xCode.replace("ND", "");
        
        // The subtraction of 2 leaves out the last character of what remains. A remainder shorter
        // than two characters makes xDigit negative and the result empty.
        int xDigit = xCode.length() - 2;
        
        for(int m = 0; m <= 9; m++){
            for(int n = 0; n <= 9; n++){
            boolean xOk = xDigit >= 0;
            for(int i = 0; i <= xDigit; i++)
            {    
                String x = String.valueOf(m);
                String y = String.valueOf(n);
                String xD = xCode.substring(i,i + 1);
            	if (xD.equals(x) || xD.equals(y))
            		xOk = false;
            }
            if (xOk)
            	xArr.add(String.valueOf(m).concat(String.valueOf(n)));

        }
    }
        return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * Removes every "K" and then takes each unordered pair of positions in both orders. "123K"
	 * gives 12, 21, 13, 31, 23, 32. Equal digits are skipped, but a digit that appears twice
	 * produces its pairs twice.
	 */
	public static String[] GetKhway(String xCode)
    {
        ArrayList<String> xArr = new ArrayList<String>();
        xCode = xCode.replace("K", "");
        int xDigit = xCode.length() - 1;
        
        for(int i = 0; i <= xDigit; i++)
        {
        String x = xCode.substring(i, (i + 1));
            for(int n = i + 1; n <= xDigit; n++)
            {
            String y = xCode.substring(n, (n + 1));
            
            if (!x.equals(y))
            {
                xArr.add(x.concat(y));	
                xArr.add(y.concat(x));
            }
            }
        }
        return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * Like GetKhway, but each digit is also doubled. "123KP" gives 11, 12, 21, 13, 31, 22, 23, 32
	 * and 33, for 9 entries.
	 */
	public static String[] GetKhwayPuu(String xCode)
    {
		ArrayList<String> xArr = new ArrayList<String>();
		xCode = xCode.replace("K", "");
		// the trailing "P" is left over after removing "K" and is skipped
		int xDigit = xCode.length() - 2;

        for(int i = 0; i <= xDigit; i++)
        {            	
        	String x = xCode.substring(i, (i + 1));
            // The double is added once for each position in the outer loop, so every digit
            // contributes its "xx" entry.
            xArr.add(x.concat(x));
            
        	for(int n = i + 1; n <= xDigit; n++)
            {
                String y = xCode.substring(n, (n + 1));
                if (!x.equals(y))
                {
                    xArr.add(x.concat(y));
                    xArr.add(y.concat(x));
                }
            }
        }
        
        return xArr.toArray(new String[xArr.size()]);
    }
	
	/**
	 * Crosses the digits to the left of the dash with the digits to the right of it, giving each
	 * pair in both orders. "12-34" gives 13, 31, 14, 41, 23, 32, 24, 42. A matching pair such as 2
	 * and 2 is added only once.
	 */
	public static String[] GetKat(String xCode)
    {
        ArrayList<String> xArr = new ArrayList<String>();
        // The code must contain a dash. With none, indexOf returns -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException. CheckKat checks for this shape.
        int xPos = xCode.indexOf("-");
        String x = xCode.substring(0, xPos);
        String y = xCode.substring(xPos + 1, xCode.length());

        for (int m = 0; m < xPos; m++)
        {
            for (int n = xPos + 1; n < xCode.length(); n++)
            {

                String i = x.substring(m, m + 1);
                // n indexes the whole code, so it is moved into the index range of y. With xPos=2,
                // n=3 reads y[0] and n=4 reads y[1].
                String j = y.substring(n - xPos - 1, n - xPos);
                if (i.equals(j))
                    xArr.add(i.concat(j));                    
                else
                {
                	xArr.add(i.concat(j));
                	xArr.add(j.concat(i));
                }
            }
        }

        return xArr.toArray(new String[xArr.size()]);            	
    }
	
	/**
	 * Accepts codes longer than four characters with a dash that is not at the start and
	 * Globals.isNumeric text on both sides of it. "12-34" passes, while "1-23" fails on length.
	 */
	public static boolean CheckKat(String xCode)
    {
        if (xCode.length() > 4 
        		&& xCode.indexOf("-") > 0 
                && Globals.isNumeric(xCode.substring(0, xCode.indexOf("-"))) 
                && Globals.isNumeric(xCode.substring(xCode.indexOf("-") + 1, xCode.length())) ) 
            return true;
        else
            return false;
    }
	
	/**
	 * Expands a code into its list of two-digit strings, dispatching in the same order as GetDesc.
	 * The chosen builder's array is returned as is.
	 */
	public static String[] GetDetail(String xCode)
    {
        // Any code that matches no rule returns this one-slot array with its slot still null. A
        // two-character code that passes Globals.isNumeric returns with the code itself in the
        // slot.
        String[] xArr = new String[1];
        switch (xCode.length())
        {
            case 1:
                if (xCode.equals("D")) {                	
                	xArr = D2Utility.GetAPuu();
                } else if (xCode.equals("P")) {                	
                	xArr = D2Utility.GetPW();
                }
                break;

            case 2:
                switch (xCode){
                case "DE":
                	xArr = D2Utility.GetDE();
                break;
                
                case "DO":
                	xArr = D2Utility.GetDO();
                break;
                
                case "EE":
                	xArr = D2Utility.GetEE();
                break;
                
                case "EO":
                	xArr = D2Utility.GetEO();
                break;
                
                case "OO":
                	xArr = D2Utility.GetOO();
                break;
                
                case "OE":
                	xArr = D2Utility.GetOE();
                break;
                
                case "NK":
                	xArr = D2Utility.GetNK();
                break;
                
                case "NN":
                	xArr = D2Utility.GetNN();
                break;
                
                default:                
                	// This holds the last character, which picks the builder. The first character
                	// is read by the builders themselves.
                	String xFirstDigit = Globals.Right(xCode, 1);
                	switch(xFirstDigit){
                	
                	case "M":
                		xArr = D2Utility.GetMaKat(xCode);
                	break;
                	
                	case "S":
                		xArr = D2Utility.GetSoneKat(xCode);
                	break;
                	
                	case "W":
                		xArr = D2Utility.GetWHtake(xCode);
                	break;
                	
                	case "A":
                		xArr = D2Utility.GetApr(xCode);
    				break;
                	
                	case "F":
                		xArr = D2Utility.GetFHtake(xCode);
                	break;
                	
                	case "B":
                		xArr = D2Utility.GetBr(xCode);
                	break;
                	
                	default:
                		if (Globals.isNumeric(xCode)) {
                			xArr[0] = xCode;}
                	break;
                	}
                break;
                	
                }
                break;

            // Three-character codes ending in R go to GetR and those ending in K go to GetKhway.
            // Any other three-character code returns the unfilled one-slot array.
            case 3:
                if (Globals.Right(xCode, 1).equals("R"))
                    xArr = D2Utility.GetR(xCode);                
                else if (Globals.Right(xCode, 1).equals("K"))
                    xArr = D2Utility.GetKhway(xCode);
                break;
                
            default:                
                // This branch covers codes of four or more characters and the empty string. A code
                // ending in "KP" has "P" as its last character, so it reaches the KP branch
                // instead of the K branch.
                if (Globals.Right(xCode, 1).equals("K")) {                	
                	xArr = D2Utility.GetKhway(xCode);
                } else if (Globals.Right(xCode, 2).equals("KP")) {                	
                	xArr = D2Utility.GetKhwayPuu(xCode);                
                }
                break;
            
            
        }
        return xArr;
    }
	
	/**
	 * Returns the size of the expansion, using the same dispatch as GetDetail. Because of the
	 * one-slot default array, a code that matches nothing still counts as 1.
	 */
	public static int GetQty(String xCode)
    {
        String[] xArr = new String[1];
        switch (xCode.length())
        {
            case 1:
                if (xCode.equals("D")) {                	
                	xArr = D2Utility.GetAPuu();
                } else if (xCode.equals("P")) {                	
                	xArr = D2Utility.GetPW();
                }
                break;

            case 2:
                switch (xCode){
                case "DE":
                	xArr = D2Utility.GetDO();
                break;
                
                case "DO":
                	xArr = D2Utility.GetDO();
                break;
                
                case "EE":
                	xArr = D2Utility.GetEE();
                break;
                
                case "EO":
                	xArr = D2Utility.GetEO();
                break;
                
                case "OO":
                	xArr = D2Utility.GetOO();
                break;
                
                case "OE":
                	xArr = D2Utility.GetOE();
                break;
                
                case "NK":
                	xArr = D2Utility.GetNK();
                break;
                
                case "NN":
                	xArr = D2Utility.GetNN();
                break;
                
                default:                
                	String xFirstDigit = Globals.Right(xCode, 1);
                	switch(xFirstDigit){
                	
                	case "M":
                		xArr = D2Utility.GetMaKat(xCode);
                	break;
                	
                	case "S":
                		xArr = D2Utility.GetSoneKat(xCode);
                	break;
                	
                	case "W":
                		xArr = D2Utility.GetWHtake(xCode);
                	break;
                	
                	case "A":
                		xArr = D2Utility.GetApr(xCode);
    				break;
                	
                	case "F":
                		xArr = D2Utility.GetFHtake(xCode);
                	break;
                	
                	case "B":
                		xArr = D2Utility.GetBr(xCode);
                	break;
                	
                	default:
                		if (Globals.isNumeric(xCode)) {
                			xArr[0] = xCode;}
                	break;
                	}
                break;
                	
                }
                break;

            case 3:
                if (Globals.Right(xCode, 1).equals("R"))
                    xArr = D2Utility.GetR(xCode);                
                else if (Globals.Right(xCode, 1).equals("K")) {                	
                	xArr = D2Utility.GetKhway(xCode);
                }
                break;
                
            default:                
                if (Globals.Right(xCode, 1).equals("K")) {                	
                	xArr = D2Utility.GetKhway(xCode);
                } else if (Globals.Right(xCode, 2).equals("KP")) {                	
                	xArr = D2Utility.GetKhwayPuu(xCode);                
                }
                break;            
            
        }
        return xArr.length;
    }
	
	/**
	 * Decides whether a code is accepted for entry, using the same length-based dispatch as
	 * GetDetail. It checks form only and does not expand the code.
	 */
	public static boolean CheckValidCode(String xCode)
    {
        boolean xFlag = false;
        switch (xCode.length())
        {
            case 1:
                xFlag = xCode.equals("D") || xCode.equals("P");
                break;

            case 2:
                switch (xCode){
                case "DE":
                	xFlag = true;
                break;
                
                case "DO":
                	xFlag = true;
                break;
                
                case "EE":
                	xFlag = true;
                break;
                
                case "EO":
                	xFlag = true;
                break;
                
                case "OO":
                	xFlag = true;
                break;
                
                case "OE":
                	xFlag = true;
                break;
                
                case "NK":
                	xFlag = true;
                break;
                
                case "NN":
                	xFlag = true;
                break;
                
                default:                
                	String xFirstDigit = Globals.Right(xCode, 1);
                	switch(xFirstDigit){
                		
                	case "M":
                		xFlag = true;
                	break;
                	
                	case "S":
                		xFlag = true;
                	break;
                	
                	case "W":
                		xFlag = true;
                	break;
                	
                	case "A":
                		xFlag = true;
                	break;
                	
                	case "F":
                		xFlag = true;
                	break;
                	
                	case "B":
                		xFlag = true;
                	break;
                	
                	default:
                		// A plain two-character number is accepted only when it contains neither a
                		// dash nor a dot, whatever Globals.isNumeric allows.
                		if (Globals.isNumeric(xCode) && xCode.indexOf("-") < 0 && xCode.indexOf(".") < 0) {
                			xFlag = true;}
                	break;
                	
                	}
                break;
                	
                }
                break;

            case 3:
                if (Globals.Right(xCode, 1).equals("R") || Globals.Right(xCode, 1).equals("K"))
                {
                	// The first two characters must differ. "12R" and "12K" pass, while "11R" is
                	// rejected because GetR would give a single entry.
                	if (!xCode.substring(0, 1).equals(xCode.substring(1, 2)))
                    {
                        xFlag = true;
                    }
                }
                break;

            default:                
                if (Globals.Right(xCode, 1).equals("K")) {                	
                	// Every "K" is removed and the code is accepted only if no character repeats,
                	// so "123K" is accepted and "113K" is not.
                	int xRet = D2Utility.CheckIncludeSameDigit(xCode.replace("K", ""));
                	xFlag = (xRet == 1) ? false : true;
                } else if (Globals.Right(xCode, 2).equals("KP")) {                	
                	// A code ending in "KP" is handled here. Only the final "KP" needs removing,
                	// and the remaining characters must not repeat.
                	int xRet = D2Utility.CheckIncludeSameDigit(xCode.replace("KP", ""));
                	xFlag = (xRet==1) ? false : true;
                } else if (xCode.length() > 4 && (xCode.indexOf("-") > 0) 
                		   && xCode.indexOf("-", xCode.indexOf("-") + 1) <= 0
                		   && Globals.isNumeric(xCode.substring(0, xCode.indexOf("-"))) 
                		   && Globals.isNumeric(xCode.substring(xCode.indexOf("-") + 1, xCode.length()))) {                
                	// Reached only for dash forms of more than four characters, with the dash not
                	// at the start, no second dash, and Globals.isNumeric text on both sides, such
                	// as "12-34".
                	xFlag = true;
                }
                break;
        }

        return xFlag;
    }
    
    /**
     * True only for a three-character code whose last character is R, such as "12R".
     */
    public static boolean CheckRCode(String xCode)
    {
        return xCode.length() == 3 && Globals.Right(xCode, 1).equals("R");
    }
    
    /**
     * Follows CheckValidCode, with three extras for SMS input: two-character star forms such as
     * "5*" and "*5", the word "APU", and dash forms whose two sides are not checked with
     * Globals.isNumeric.
     */
    public static boolean CheckValidCodeForSMS(String xCode)
    {
        boolean xFlag = false;
        switch (xCode.length())
        {
            case 1:
                xFlag = xCode.equals("D") || xCode.equals("P");
                break;

            case 2:	                
            	switch (xCode){
                case "DE":
                	xFlag = true;
                break;
                
                case "DO":
                	xFlag = true;
                break;
                
                case "EE":
                	xFlag = true;
                break;
                
                case "EO":
                	xFlag = true;
                break;
                
                case "OO":
                	xFlag = true;
                break;
                
                case "OE":
                	xFlag = true;
                break;
                
                case "NK":
                	xFlag = true;
                break;
                
                case "NN":
                	xFlag = true;
                break;
                
                default:                
                	String xFirstDigit = Globals.Right(xCode, 1);
                	switch(xFirstDigit){
                		
                	case "M":
                		xFlag = true;
                	break;
                	
                	case "S":
                		xFlag = true;
                	break;
                	
                	case "W":
                		xFlag = true;
                	break;
                	
                	case "A":
                		xFlag = true;
                	break;
                	
                	case "F":
                		xFlag = true;
                	break;
                	
                	case "B":
                		xFlag = true;
                	break;
                	
                	default:
                		// Star forms are accepted here without a digit check, so "**" also passes.
                		if (Globals.Left(xCode, 1).equals("*") || Globals.Right(xCode, 1).equals("*"))
    		                xFlag = true;
    		            else if (Globals.isNumeric(xCode) && xCode.indexOf("-") < 0 && xCode.indexOf(".") < 0)
    		                xFlag = true;	        	  			
                	break;
                	
                	}
                break;
                	
                }
                break;	            

            case 3:
            	// "APU" is checked first because it ends in neither R nor K and would otherwise be
            	// rejected.
            	if (xCode.equals("APU"))
                {
            		xFlag = true;
                }
                else if (Globals.Right(xCode, 1).equals("R") || Globals.Right(xCode, 1).equals("K"))
                {
                	if (!xCode.substring(0, 1).equals(xCode.substring(1, 2)))
                    {
                        xFlag = true;
                    }
                }
                break;

            default:	               
                if (Globals.Right(xCode, 1).equals("K")) {                	
                	int xRet = D2Utility.CheckIncludeSameDigit(xCode.replace("K", ""));
                	xFlag = (xRet == 1) ? false : true;
                } else if (Globals.Right(xCode, 2).equals("KP")) {                	
                	int xRet = D2Utility.CheckIncludeSameDigit(xCode.replace("KP", ""));
                	xFlag = (xRet==1) ? false : true;
                } else if (xCode.length() > 4 && (xCode.indexOf("-") > 0) 
                		   && xCode.indexOf("-", xCode.indexOf("-") + 1) <= 0) {
                	// Unlike CheckValidCode, this only checks that there is one dash, not at the
                	// start, in a code longer than four characters.
                	xFlag = true;
                }
                break;
        }
        return xFlag;
    }        
    
    /**
     * Returns 1 when any character in the string appears more than once, and 0 otherwise. For
     * example, "121" gives 1 and "123" gives 0. An empty or one-character string gives 0.
     */
    public static int CheckIncludeSameDigit(String xCode)
    {
        String xSrcDigit = "";
        int xDigit = xCode.length() - 1;
        int xPos = 2;
        int i, j;
        int yFlag = 0;
        
        // The loop bound works out to length - 2. The last character needs no turn of its own,
        // because every earlier i already compares against it.
        for(i = 0; i <= xDigit - xPos + 1; i++)
        {        
            xSrcDigit = xCode.substring(i,i + 1);
            
            for(j = i + 1; j <= xDigit; j++)
            {
                if (xSrcDigit.equals(xCode.substring(j,j + 1)))
                {
                    yFlag = 1;
                    // The break leaves only the inner loop. The outer loop keeps running, but
                    // yFlag stays 1 because nothing ever resets it.
                    break;
                }                    
            }
        }        
        return yFlag;
    }
    
    /**
     * Turns keyboard shorthand into codes in two steps. First, a whole input that equals one of
     * the symbol forms is swapped for its letter code. Then a trailing symbol on a longer input
     * becomes a suffix letter.
     */
    public static String GetReplaceCode(String xCode)
    {
        // Upper-casing first means lower-case letters such as "12k" reach the later checks as
        // "12K".
        xCode = xCode.toUpperCase();

        // This switch matches only when the entire input equals the symbol, so "-+" becomes "K"
        // but "123-+" is left for the suffix switch. The letter codes it produces end in no
        // symbol, so the second switch leaves them alone.
        switch (xCode)
        {
            case "/":
                xCode = "D";
                break;

            case ".":
                xCode = "DO";
                break;

            case "+":
                xCode = "DE";
                break;

            case "-/":
                xCode = "ND";
                break;

            case "-.":
                xCode = "KP";
                break;

            case "-+":
                xCode = "K";
                break;

            case "-*":
                xCode = "OT";
                break;                
        }


        // The trailing symbol picks the suffix letter: "5*" becomes "5A", "5." becomes "5W" and
        // "12+" becomes "12R". replace changes every occurrence of the symbol, not only the last
        // one.
        switch (Globals.Right(xCode, 1))
        {
            case "*":
            	// The length test keeps a lone "*" as it is instead of turning it into "A".
            	if (xCode.length() > 1)
                xCode = xCode.replace("*", "A");
                break;

            case ".":
            	if (xCode.length() > 1)
                xCode = xCode.replace(".", "W");
                break;

            case "+":
            	if (xCode.length() > 1)
                xCode = xCode.replace("+", "R");
                break;

            case "-":
            	// A dash becomes F only in a two-character code such as "5-", which gives "5F".
            	// Longer inputs keep their dashes, so dash forms such as "12-34" come through
            	// unchanged.
            	if (xCode.length() == 2)
                xCode = xCode.replace("-", "F");
                break;
        }
        return xCode;
    }                
}
