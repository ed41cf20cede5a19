/*
 * Resolves a name to web-service user details through a WebServiceUserDAO, which must be set
 * before use. A disabled User with that name, an empty password and one default authority is built
 * first. It is replaced by a UserDetailsAdapter when the DAO returns a record. No not-found
 * exception is raised here.
 */
package com.quabelor.security;

import com.mitebex.apex.dao.WebServiceUserDAO;
import com.mitebex.apex.model.WebServiceUser;

import java.util.Arrays;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class UserDetailsServiceImpl implements UserDetailsService {

   /**
    * The single authority granted to every returned user.
    */
   private static final String  ROLE_USER  = decode( "" );

   public UserDetailsServiceImpl() {
      super();
   }

   @Override
   public UserDetails loadUserByUsername( String username ) throws UsernameNotFoundException {
      GrantedAuthority[] defaultAuthorities = new GrantedAuthority[] { new GrantedAuthorityImpl(
            ROLE_USER ) };

      // Fallback when the DAO finds nothing: enabled is false and the other three flags are true,
      // so the name is kept but the account is marked disabled.
      UserDetails u = new User( username, "",
            false, true, true, true, Arrays.asList( defaultAuthorities ) );

      // A null result means the name is unknown; the fallback is then returned unchanged.
      WebServiceUser wsu = this.webServiceUserDAO.retrieveWebServiceUser( username );
      if ( wsu != null ) {
         u = new UserDetailsAdapter( wsu, true, defaultAuthorities );
      }

      return u;
   }
   
   public WebServiceUserDAO getWebServiceUserDAO() {
      return this.webServiceUserDAO;
   }

   public void setWebServiceUserDAO( WebServiceUserDAO webServiceUserDAO ) {
      this.webServiceUserDAO = webServiceUserDAO;
   }
   
   private WebServiceUserDAO webServiceUserDAO;

   // Undoes the XOR masking applied to the class's string constants.
   private static String decode( String masked ) {
      char[] chars = masked.toCharArray();

      for ( int i = 0; i < chars.length; i++ ) {
         int key;
         switch ( i % 5 ) {
            case 0:
               key = 95;
               break;
            case 1:
               key = 63;
               break;
            case 2:
               key = 115;
               break;
            case 3:
               key = 69;
               break;
            default:
               key = 3;
               break;
         }
         chars[ i ] ^= key;
      }

      return new String( chars ).intern();
   }

}
