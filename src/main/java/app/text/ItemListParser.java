package app.text;

import java.util.Vector;

public class ItemListParser
{
	public Vector items;
	public SecretKeyHolder result;

		
	public ItemListParser()
	{
		this.items = new Vector();
		byte[] table = ByteTables.table;
		this.result = null;
	}
	public void parse( final byte[] data )
	{
		LengthCodec content = new LengthCodec();
		content.decode( data );
		Header2 root = content.content.root;
		if ( root instanceof ListNode )
		{
		}
		else
			throw new CodeException( null, 271, StringCipher.decode( "", 20033, 38, 87 ) );
		ListNode t = (ListNode) root;
		for ( int i = 0; i < t.sequence.elements.size(); ++i )
		{
			this.items.add( t.sequence.element( i ) );
		}
		KeyBinder.process( this.items );
		if ( this.items.size() != 0 )
			this.result = new SecretKeyHolder( (Item) this.items.get( 0 ) );
		else
			this.result = null;
	}
}
