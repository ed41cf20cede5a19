/*
 * Resolves a login name to user details inside an organization whose name is read from a
 * request-scope attribute of the current web request. The organization is looked up by that name,
 * then the person by name within it, and the person must have a web credential. On a match the
 * person is stored back on the request under another attribute and wrapped in a UserDetailsAdapter
 * with one default authority. A blank name, a missing company, an unknown organization or a person
 * without a web credential ends in UsernameNotFoundException. Both services must be set through
 * the setters before the first lookup.
 */
package com.quabelor.security;

import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.services.view.PersonService;

import java.util.Arrays;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public class RestUserDetailsServiceImpl implements UserDetailsService {

   /**
    * Request-scope attribute name under which the matched Person is stored.
    */
   private final static String PERSON = decode( "" );
   
   /**
    * Request-scope attribute name holding the organization name; when it is absent the lookup
    * fails.
    */
   private final static String COMPANY = decode( "" );
   
   /**
    * The single authority granted to every resolved user; it also serves as the placeholder user's
    * name.
    */
   private final static String ROLE_USER  = decode( "" );

   public RestUserDetailsServiceImpl() {
      super();
   }

   @SuppressWarnings( "deprecation" )
   @Override
   public UserDetails loadUserByUsername( String username ) throws UsernameNotFoundException {
      GrantedAuthority[] defaultAuthorities = new GrantedAuthority[] { new GrantedAuthorityImpl(
            ROLE_USER ) };

      // This disabled placeholder is never returned as it is: every path that leaves it unreplaced
      // throws below.
      UserDetails u = new User( ROLE_USER, "",
            false, true, true, true, Arrays.asList( defaultAuthorities ) );
      
      boolean foundUser = false;
      String company = null;
      
      // A null or blank name skips all lookups and reaches the not-found error with company still
      // null.
      if ( username != null && !username.trim().isEmpty() ) {
         RequestAttributes attr = RequestContextHolder.getRequestAttributes();
       
         if ( attr != null ) {
            // With no request bound to the thread, attr is null, company stays null and the lookup
            // fails below.
            Object companyObj = attr.getAttribute( COMPANY, RequestAttributes.SCOPE_REQUEST );
            if ( companyObj != null ) {
               company = companyObj.toString();
            }
         }
                 
         Organization o = null;
         try {
            // An empty company string is treated the same as a missing one.
            if ( company != null && !company.isEmpty() ) {
               o = this.organizationService.getOrganizationByName( company );               
            }
            else {
               throw new UsernameNotFoundException( MESSAGES[4] );
            }
         }
         catch ( AlarmPointNotFoundException e ) {
            throw new UsernameNotFoundException(  MESSAGES[1] + company 
               + MESSAGES[0], e  );
         }
         
         // Names are matched only within the resolved organization, so the same name in two
         // organizations gives two different people.
         Person p =
            this.personService.getPersonByTargetNameInOrg( username,
                  o.getId() );
         
         // A person without a web credential is treated as unknown.
         if ( p != null && p.getWebCredential() != null ) {
            foundUser = true;   
            u = new UserDetailsAdapter( p, true, defaultAuthorities );
            attr.setAttribute( PERSON, p, RequestAttributes.SCOPE_REQUEST );
         }
         
      }
      
      if ( !foundUser ) {
         // String concatenation prints a missing company as "null".
         throw new UsernameNotFoundException( MESSAGES[3] + username + MESSAGES[2]
               + company + "" );
      }

      return u;
   }
   
   public void setOrganizationService( OrganizationService organizationService ) {
      this.organizationService = organizationService;
   }

   public OrganizationService getOrganizationService() {
      return organizationService;
   }

   public void setPersonService( PersonService personService ) {
      this.personService = personService;
   }

   public PersonService getPersonService() {
      return personService;
   }
   
   private OrganizationService organizationService;
   
   private PersonService personService;
 
   /**
    * Decoded once at class load; indexes 0 to 4 are the message fragments joined with names in the
    * exceptions above.
    */
   private static final String[] MESSAGES = msg();
   private static String[] msg() {
      String[] arr = new String[ 5 ];
      
      arr[ 0 ] =  decode( "" );
      arr[ 1 ] =  decode( "" );
      arr[ 2 ] =  decode( "" );
      arr[ 3 ] =  decode( "" );
      arr[ 4 ] =  decode( "" );
      
      return arr;
   }

   // Undoes the XOR masking applied to the class's string constants.
   private static String decode( String masked ) {
      char[] chars = masked.toCharArray();

      for ( int i = 0; i < chars.length; i++ ) {
         int key;
         switch ( i % 5 ) {
            case 0:
               key = 85;
               break;
            case 1:
               key = 26;
               break;
            case 2:
               key = 41;
               break;
            case 3:
               key = 47;
               break;
            default:
               key = 122;
               break;
         }
         chars[ i ] ^= key;
      }

      return new String( chars ).intern();
   }
}
