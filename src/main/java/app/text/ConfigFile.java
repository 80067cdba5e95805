package app.text;

import java.util.Vector;

//Representation of ini-style config files
public class ConfigFile
{
    public boolean loaded                = false;
    public String  title                 = "";
    public String  defaultValue          = "";
    public Vector<ConfigSection>   sections = new Vector<ConfigSection>();
    public Vector<String>          lines    = new Vector<String>();
    public Vector<ConfigDirective> entries  = new Vector<ConfigDirective>();

    // Returns the values of the section with the given title, or an empty list.
    public Vector<String> getValues(final String section)
    {
        for (int i=0; i<this.sections.size(); i++)
        {
            if (StringUtil.matches ( section, this.sections.get(i).title )) return this.sections.get(i).values;
        }
        return new Vector<String>();
    }

    // Returns name and value pair of line split at the first separator
    public final String[] parseLine(final String line)
    {
        final char[] tween = { ' ', '\t' };
        final int    pos   = line.indexOf("");
        String[]   value = new String[2];
        if (pos < 0) throw new CodeException(null, 202, Messages.getMessage("",96, 26, 52) + line);

        value[0] = StringUtil.stripChars(line.substring(0,pos),tween);
        value[1] = StringUtil.stripChars(line.substring(pos+1),tween);

        //cut trailing comment starting with '#' or ';'
        for (int i = 0; i < value[1].length(); i++)
        {
            if ((Character.valueOf(value[1].charAt(i)) == '#')||(Character.valueOf(value[1].charAt(i)) == ';'))
            {
                value[1] = StringUtil.stripChars(value[1].substring(0,i) ,tween);
                break;
            }
        }
        return value;
    }
}
