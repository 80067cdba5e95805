/*
 * Groups NamedItem entries into sections and finds them by name. add appends to the open section,
 * creating it on first use after first inserting placeholder null groups for pendingNulls, while
 * findByName scans groups from newest to oldest.
 */
package app.text;

import java.util.ArrayList;
import java.util.List;

//----------
//----------
public class SectionList
{
   
   //-------------------------------------------------------------------------
   public void add(NamedItem option)
   {
      if (null == current)
      {
         if (pendingNulls > 0)
         {
            // Only pendingNulls - 1 null groups are inserted: with pendingNulls of 3, two nulls
            // precede the new section, then the counter resets to zero.
            for (int i = 0; i < pendingNulls - 1; ++i)
            {
               groups.add(null);
            }
            pendingNulls = 0;
         }
         current = new ArrayList<NamedItem>();
         groups.add(current);
      }
      current.add(option);
   }// add()

   //-------------------------------------------------------------------------
   public NamedItem findByName(String name)
   {
      // A null name is searched as an empty string instead of failing on equals.
      if ((null == name))
      {
         name = "";
      }
      
      // search the latest groups first
      for (int i = groups.size() - 1; i >= 0; --i)
      {
         List<NamedItem> item = groups.get(i);
         // Null placeholder groups are skipped; inside a group the earliest match wins, so a name
         // repeated in a later group shadows older ones.
         if (null != item)
         {
            for (int j = 0; j < item.size(); ++j)
            {
               NamedItem option = item.get(j);
               if (name.equals(option.name))
               {
                  return option;
               }
            }
         }
      }
      return null;
   }

   //------------------
   /**
    * The stored objects.
    */
   public List<List<NamedItem>> groups = new ArrayList<List<NamedItem>>();
   
   /**
    * A reference to the current section.
    */
   public List<NamedItem> current = null;
   
   /**
    * Number of empty sections waiting to be added.
    */
   public int pendingNulls = 0;
}
