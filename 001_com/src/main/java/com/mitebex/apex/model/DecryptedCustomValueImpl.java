package com.mitebex.apex.model;

import com.mitebex.apex.services.PersonServiceImpl;
import com.mitebex.foundation.security.SymmetricCipher;
import com.mitebex.foundation.security.SymmetricCipherException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * A CustomValue whose value is decrypted when it is read from a password field.
 * 
 */
@Configurable( value="DecryptedCustomValueImpl" )
public class DecryptedCustomValueImpl extends CustomValueImpl {
    /**
     * Default constructor
     */
    public DecryptedCustomValueImpl() {
        super();
    }

    
    /**
     * @param customValue the value to copy
     */
    public DecryptedCustomValueImpl(CustomValue customValue) {
        super();
        super.setCustomField( customValue.getCustomField() );
        super.setId( customValue.getId() );
        super.setValue( customValue.getValue() );
    }

	/**
	 * Form a "decrypted" value.
	 * Given an encrypted string attempt to decrypt it and get it's plain text
	 * equivalent. if the field is not of an encrypted type, then just return the
	 * striaght value given in super.getValue().
	 */
	@Override
	public String getValue() {
		String ret = super.getValue();
		if ( super.getCustomField().getEnumType().equals(CustomType.PASSWORD) ) {
			try {
				ret = getSymmetricCipher().decrypt( ret );
			} 
		    catch (SymmetricCipherException e) {
		    	logger.error(STRINGS[0] + super.getCustomField().getName() + STRINGS[1]);
			}
		}
		
		return ret;
	}
    

    /**
     * @return the symmetricCipher
     */
    public SymmetricCipher getSymmetricCipher() {
        return symmetricCipher;
    }

    /**
     * @param symmetricCipher the symmetricCipher to set
     */
    public void setSymmetricCipher( SymmetricCipher symmetricCipher ) {
        this.symmetricCipher = symmetricCipher;
    }

    /**
     * Decodes a string stored in the class constants.
     */
    private static String decode( String encoded ) {
        char[] chars = encoded.toCharArray();
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ key );
        }
        return new String( chars ).intern();
    }
	
    
    private SymmetricCipher symmetricCipher;
    
    private static final String[] STRINGS = {
        decode(""), decode("")
    };
    
    private static final Logger logger = Logger.getLogger( PersonServiceImpl.class );

}
