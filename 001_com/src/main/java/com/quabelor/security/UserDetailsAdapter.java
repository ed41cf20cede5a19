/*
 * Adapts either a web service user or a person to Spring Security's UserDetails. Each constructor
 * fills the same final fields and leaves the other principal null, so getWebServiceUser and
 * getPerson tell which kind signed in. The authorities are copied once into an unmodifiable list.
 * The expiry, lock and credential checks always pass, so only the enabled flag given at
 * construction can turn the account off.
 */
package com.quabelor.security;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.WebCredential;
import com.mitebex.apex.model.WebServiceUser;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Spring Security user details of a web service user or of a person who signs in with a web
 * credential. The user name is the target name (or the credential's name) and the password the
 * stored, encrypted password; the account never expires or locks.
 */
public class UserDetailsAdapter implements UserDetails {

    private static final long serialVersionUID = 1L;

    private final String username;
    private final String password;
    private final boolean enabled;
    private final Collection<GrantedAuthority> authorities;
    private final WebServiceUser webServiceUser;
    private final Person person;

    /**
     * The name and password come straight from the web service user, so a null user throws a
     * NullPointerException here.
     */
    public UserDetailsAdapter(WebServiceUser webServiceUser, boolean enabled, GrantedAuthority[] authorities) {
        this.webServiceUser = webServiceUser;
        this.person = null;
        this.username = webServiceUser.getTargetName();
        this.password = webServiceUser.getPassword();
        this.enabled = enabled;
        this.authorities = toCollection(authorities);
    }

    public UserDetailsAdapter(Person person, boolean enabled, GrantedAuthority[] authorities) {
        this.webServiceUser = null;
        this.person = person;
        // A person's credential may be absent; the name then falls back to the person's target
        // name and the password is null.
        WebCredential credential = person.getWebCredential();
        // A credential whose name is null still supplies the password, while the person's target
        // name becomes the user name.
        this.username = credential != null && credential.getName() != null ? credential.getName()
                : person.getTargetName();
        this.password = credential == null ? null : credential.getCredential();
        this.enabled = enabled;
        this.authorities = toCollection(authorities);
    }

    private static Collection<GrantedAuthority> toCollection(GrantedAuthority[] authorities) {
        if (authorities == null) {
            return Collections.emptyList();
        }
        // The array is cloned before wrapping, so later changes to the caller's array don't reach
        // the authorities. A null array gives an empty list instead.
        return Collections.unmodifiableList(Arrays.asList(authorities.clone()));
    }

    /** @return the web service user signed in, or null when a person signed in */
    public WebServiceUser getWebServiceUser() {
        return webServiceUser;
    }

    /** @return the person signed in, or null when a web service user signed in */
    public Person getPerson() {
        return person;
    }

    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        return authorities;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public boolean isAccountNonExpired() {
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
