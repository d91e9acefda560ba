/*
 * Wraps one JNDI LDAP connection and walks search results, attribute names and attribute values
 * through cursor pairs. Each getFirst method opens an enumeration held in a field and returns its
 * first item. The matching getNext method returns the following items and gives null when they run
 * out. bind must run before any other method, since they all use the context it stores, and unbind
 * closes that context. Search result names are returned relative to the bound context's own name.
 */
package com.solvelio.proiv.sso.ldapmanager;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class LDAPManager
{
    /**
     * These take the same numbers as the SearchControls scope constants, so they can be passed
     * straight to getFirstSearchContextName as its scope.
     */
    public static final int OBJECT_SCOPE = 0;
    public static final int ONELEVEL_SCOPE = 1;
    public static final int SUBTREE_SCOPE = 2;

    /**
     * Null until bind and again after unbind; every other public method needs it set.
     */
    protected LdapContext                                ldapContext        = null;
    /**
     * Each cursor below is replaced by its getFirst method and read by its getNext method, so a
     * getNext call needs its getFirst method to have run first.
     */
    protected NamingEnumeration<SearchResult>            searchResultsEnum  = null;
    protected NamingEnumeration<? extends Attribute>     attributesEnum     = null;
    protected NamingEnumeration<?>                 attrValuesEnum     = null;

    public void bind(String url, String authenticationType,
                     String principal, String credentials)
                     throws NamingException
    {
        // Only the standard JNDI LDAP provider is used; authenticationType is the JNDI mechanism
        // name, e.g. "simple" with a DN as principal and a password as credentials.
        Hashtable<String,String> env = new Hashtable<String,String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY,
                "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, url);
        env.put(Context.SECURITY_AUTHENTICATION, authenticationType);
        env.put(Context.SECURITY_PRINCIPAL, principal);
        env.put(Context.SECURITY_CREDENTIALS, credentials);

        // Going through getContext lets a subclass supply its own context for the same
        // environment.
        ldapContext = getContext(env);
    }

    public void unbind()
            throws NamingException
    {
        ldapContext.close();
        ldapContext = null;
    }

    public boolean compare(String contextName, String attrValue)
            throws NamingException
    {
        SearchControls ctls = new SearchControls();

        // An empty array asks for no attributes, so the search only tells whether an entry
        // matches.
        ctls.setReturningAttributes(new String[] {});
        ctls.setSearchScope(SearchControls.OBJECT_SCOPE);

        // attrValue serves as the search filter against the one named entry, e.g. "(uid=user1)"
        // gives true only if that entry matches it.
        NamingEnumeration<SearchResult> ne = ldapContext.search(contextName, attrValue, ctls);
        boolean found = ne.hasMore();
        ne.close();
        return found;
    }

    public String getFirstSearchContextName(String contextName, String filter, int scope)
                                     throws NamingException
    {
        SearchControls ctls = new SearchControls();

        ctls.setReturningAttributes(new String[] {});
        ctls.setSearchScope(scope);

        // The earlier search is closed before its cursor is replaced, so its results are released.
        if (searchResultsEnum != null)
            searchResultsEnum.close();
        searchResultsEnum = ldapContext.search(contextName, filter, ctls);
        return getNextSearchContextName();
    }

    public String getNextSearchContextName()
                           throws NamingException
    {
        String foundContextName = null;
        if (searchResultsEnum.hasMore())
        {
            SearchResult sr = searchResultsEnum.next();
            // Search results carry full names, which are cut down here to be relative to the bound
            // context.
            foundContextName = getRelativeContextName(sr.getNameInNamespace());
        }
        return foundContextName;
    }

    public String getFirstAttrName(String contextName)
                            throws NamingException
    {
        Attributes attrs = ldapContext.getAttributes(contextName);
        attributesEnum = attrs.getAll();
        return getNextAttrName();
    }

    public String getNextAttrName()
                       throws NamingException
    {
        String attrName = null;
        if (attributesEnum.hasMore())
        {
            Attribute attr = attributesEnum.next();
            attrName = attr.getID();
        }
        return attrName;
    }

    public String getFirstAttrValue(String contextName, String attrName)
                             throws NamingException
    {
        // Only the named attribute is requested from the server. An attribute the entry lacks
        // gives no value.
        Attributes attrs = ldapContext.getAttributes(contextName, new String[] {attrName});
        Attribute attr = attrs.get(attrName);
        // An empty attribute of that name lets getNextAttrValue return null at once instead of
        // reading a null cursor.
        attrValuesEnum = (attr == null ? new BasicAttribute(attrName) : attr).getAll();
        return getNextAttrValue();
    }

    public String getNextAttrValue()
                        throws NamingException
    {
        String attrValue = null;
        if (attrValuesEnum.hasMore())
        {
            // A binary value is given as its bytes' text.
            Object value = attrValuesEnum.next();
            attrValue = value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : value.toString();
        }
        return attrValue;
    }

    protected String getRelativeContextName(String fullContextName)
                                     throws NamingException
    {
        String rootContextName = ldapContext.getNameInNamespace();
        Name rootName = ldapContext.getNameParser(rootContextName).parse(rootContextName);

        Name fullName = ldapContext.getNameParser(fullContextName).parse(fullContextName);

        // Determine the relative name of the object identified in the search result.
        Name relativeName = fullName.getSuffix(rootName.size());
        return relativeName.toString();
    }

    protected LdapContext getContext(Hashtable<String, String> environment)
                              throws NamingException
    {
      // Null sends no request controls with the connection.
      return new InitialLdapContext(environment, null);
    }
}
