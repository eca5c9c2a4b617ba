/*
 * Converts JSON post data into NoteItem objects carrying categories, tags, author, attachments and
 * their image-size URLs. parseById reads one post under the "post" key, and parse reads every
 * element of the "posts" array. Both walk the same fields in the same order, build one Attachment
 * per attachment entry plus one from the "thumbnail_images" block, and finish each note with
 * checkForYoutube. Neither method throws: a JSONException is printed and whatever was built so far
 * is returned. The class holds no state, so one instance can serve any number of calls.
 */
package com.Garremex.App.Newspaper;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordpressParser {

	/**
	 * Expects a wrapper object whose "post" key holds the post. A missing or non-object "post"
	 * throws inside the try, so the caller gets the empty NoteItem created below rather than null.
	 * Each optional key is guarded by has(), so an absent key leaves that field at its NoteItem
	 * default.
	 */
	public NoteItem parseById(JSONObject  jObject){

		NoteItem noteItem=new NoteItem();


		try {
			JSONObject post=jObject.getJSONObject("post");


			if(post!=null)
			{
				if(post.has("id"))
					noteItem.setId(post.getInt("id"));

				if(post.has("type"))
				{
					// Only a type equal to "post", ignoring case, maps to POST. Any other value,
					// such as "page", becomes GALLERY, and a missing key leaves the default type.
					if(post.getString("type").equalsIgnoreCase("post"))
						noteItem.setType(NoteItem.TypeNote.POST);
					else
						noteItem.setType(NoteItem.TypeNote.GALLERY);
				}

				if(post.has("title"))
					noteItem.setTitle(post.getString("title"));

				if(post.has("title_plain"))
					noteItem.setTitle_plain(post.getString("title_plain"));

				if(post.has("content"))
					noteItem.setContent(post.getString("content"));

				if(post.has("excerpt"))
					noteItem.setExcerpt(post.getString("excerpt"));

				if(post.has("date"))
					noteItem.setDate(post.getString("date"));

				if(post.has("categories")){
					// Each element yields a Category even when it lacks id or title, so an entry
					// {} still adds a Category with default fields. A non-object element throws
					// and ends parsing of the whole note.
					JSONArray jCategories=post.getJSONArray("categories");


					if(jCategories!=null){
						for(int i=0;i<jCategories.length();i++){
							Category category=new Category();
							JSONObject oCategory= jCategories.getJSONObject(i);

							if(oCategory.has("id"))
								category.setId(oCategory.getInt("id"));


							if(oCategory.has("title"))
								category.setTitle(oCategory.getString("title"));


							noteItem.addCategory(category);
						}
					}

				}

				if(post.has("tags")){
					// Tags follow the same rule as categories: one Tag per element, with fields
					// filled only when present.
					JSONArray jTags=post.getJSONArray("tags");


					if(jTags!=null){
						for(int i=0;i<jTags.length();i++){
							Tag tag=new Tag();
							JSONObject oTag= jTags.getJSONObject(i);

							if(oTag.has("id"))
								tag.setId(oTag.getInt("id"));


							if(oTag.has("title"))
								tag.setTitle(oTag.getString("title"));


							noteItem.addTag(tag);
						}
					}

				}


				//AUTOR
				if(post.has("autor")){
					// A present "autor" value that is not an object throws here and skips
					// everything after it, including attachments and thumbnail.
					JSONObject oAutor=post.getJSONObject("autor");

					if(oAutor!=null)
					{
						Autor autor=new Autor();

						if(oAutor.has("id"))
							autor.setId(oAutor.getInt("id"));

						if(oAutor.has("name"))
							autor.setName(oAutor.getString("name"));

						noteItem.setAutor(autor);
					}
				}

				//ATTACHMENTS
				if(post.has("attachments")){

					Log.i("OS_TEST","TIENE attachments");
					JSONArray jAttachments=post.getJSONArray("attachments");


					if(jAttachments!=null){
						for(int i=0;i<jAttachments.length();i++){
							JSONObject oAttachment= jAttachments.getJSONObject(i);

							if(oAttachment!=null){
								Attachment attachment=new Attachment();


								if(oAttachment.has("id"))
									attachment.setId(oAttachment.getInt("id"));


								if(oAttachment.has("url"))
									attachment.setUrl(oAttachment.getString("url"));


								if(oAttachment.has("title"))
									attachment.setTitle(oAttachment.getString("title"));


								if(oAttachment.has("description"))
									attachment.setDescription(oAttachment.getString("description"));


								if(oAttachment.has("caption"))
									attachment.setCaption(oAttachment.getString("caption"));


								if(oAttachment.has("mime_type")){
									Log.i("OS_TEST","TIENE mime_type");
									// The match is a case-sensitive substring test. "video/mp4"
									// gives VIDEO and also marks the whole note as having video,
									// while "image/jpeg" or any other value gives IMAGE. Without
									// mime_type the attachment keeps its default type.
									if(oAttachment.getString("mime_type").contains("video"))
									{
										attachment.setMimeType(Attachment.MimeType.VIDEO);
										noteItem.setHasVideo(true);
										Log.i("OS_TEST","TIENE VIDEO");
									}


									else
										attachment.setMimeType(Attachment.MimeType.IMAGE);
								}


								if(oAttachment.has("images"))
								{

									// Compares class names so that an "images" value that is not a
									// JSONObject, such as an empty array, is skipped instead of
									// making getJSONObject throw and end the note.
									if(oAttachment.get("images").getClass().toString().equalsIgnoreCase(JSONObject.class.toString())){
										JSONObject jImages=oAttachment.getJSONObject("images");

										if(jImages!=null)
										{
											// One NoteImage collects up to four size URLs. A size
											// whose object lacks "url" leaves that slot unset,
											// while a size key present with a non-object value
											// throws.
											NoteImage noteImage= new NoteImage();

											if(jImages.has("full"))
											{
												JSONObject jFull=jImages.getJSONObject("full");
												if(jFull.has("url"))
													noteImage.setFull(jFull.getString("url"));
											}

											if(jImages.has("thumbnail"))
											{
												JSONObject jThumbnail=jImages.getJSONObject("thumbnail");
												if(jThumbnail.has("url"))
													noteImage.setThumbnail(jThumbnail.getString("url"));
											}

											if(jImages.has("medium"))
											{
												JSONObject jFull=jImages.getJSONObject("medium");
												if(jFull.has("url"))
													noteImage.setMedium(jFull.getString("url"));
											}

											if(jImages.has("large"))
											{
												JSONObject jLarge=jImages.getJSONObject("large");
												if(jLarge.has("url"))
													noteImage.setLarge(jLarge.getString("url"));
											}


											attachment.addImage(noteImage);
										}

									}
								}
								// Only attachments that received an image are kept here. Unlike
								// parse, an entry with a url but no images object is dropped.
								if(attachment.images.size()>0)
									noteItem.addAttachment(attachment);

							}

						}

					}
				}


				//THUMBNAIL
				if(post.has("thumbnail_images"))
				{

					// Same class-name test as for attachment images, so a non-object
					// thumbnail_images value is ignored rather than thrown on.
					if(post.get("thumbnail_images").getClass().toString().equalsIgnoreCase(JSONObject.class.toString())){

						JSONObject jImages=post.getJSONObject("thumbnail_images");

						if(jImages!=null)
						{


							Log.i("OS_TEST","TIENE THUMBNAIL_IMAGES");
							// Builds a synthetic image attachment from the post thumbnail with the
							// fixed id 1. It is added after all real attachments of this post.
							Attachment attachment=new Attachment();
							attachment.setMimeType(Attachment.MimeType.IMAGE);
							attachment.setId(1);


							NoteImage noteImage= new NoteImage();

							if(jImages.has("full"))
							{
								JSONObject jFull=jImages.getJSONObject("full");

								if(jFull.has("url"))
								{

									noteImage.setFull(jFull.getString("url"));
									// The full-size URL doubles as the attachment's own url.
									// Without a "full" entry that url stays at its default.
									attachment.setUrl(jFull.getString("url"));
								}
							}

							if(jImages.has("thumbnail"))
							{
								JSONObject jThumbnail=jImages.getJSONObject("thumbnail");


								if(jThumbnail.has("url"))
									noteImage.setThumbnail(jThumbnail.getString("url"));

							}

							if(jImages.has("medium"))
							{
								JSONObject jFull=jImages.getJSONObject("medium");


								if(jFull.has("url"))
									noteImage.setMedium(jFull.getString("url"));

							}

							if(jImages.has("large"))
							{
								JSONObject jLarge=jImages.getJSONObject("large");

								if(jLarge.has("url"))
									noteImage.setLarge(jLarge.getString("url"));

							}

							attachment.addImage(noteImage);
							if(attachment.images.size()>0){
								noteItem.addAttachment(attachment);
							}


						}

						else
							Log.i("OS_TEST","NO TIENE THUMBNAIL_IMAGES");

					}

				}

				// Runs once content, attachments and the video flag are all set, so whatever it
				// inspects is complete.
				noteItem.checkForYoutube();
			}



		} catch (JSONException e) {
			// On any JSONException the rest of the post is skipped and the partly filled item is
			// still returned.
			e.printStackTrace();
		}
		return noteItem;


	}


	/**
	 * Parses each element of the "posts" array into its own NoteItem, using the same field rules
	 * as parseById. If "posts" is missing, the result is an empty list. If the third of five posts
	 * throws, the list holds only the first two.
	 */
	public ArrayList<NoteItem> parse(JSONObject  jObject){
		ArrayList<NoteItem> jsonNotes = new ArrayList<NoteItem>();
		try {
			JSONArray jPosts=jObject.getJSONArray("posts");


			if(jPosts!=null){
				for(int i=0;i<jPosts.length();i++){
					NoteItem noteItem=new NoteItem();
					// A non-object entry in "posts" throws here and stops the whole loop, not just
					// this entry.
					JSONObject post= jPosts.getJSONObject(i);

					if(post.has("id"))
						noteItem.setId(post.getInt("id"));

					if(post.has("type"))
					{
						if(post.getString("type").equalsIgnoreCase("post"))
							noteItem.setType(NoteItem.TypeNote.POST);
						else
							noteItem.setType(NoteItem.TypeNote.GALLERY);
					}

					if(post.has("title"))
						noteItem.setTitle(post.getString("title"));

					if(post.has("title_plain"))
						noteItem.setTitle_plain(post.getString("title_plain"));

					if(post.has("content"))
						noteItem.setContent(post.getString("content"));

					if(post.has("excerpt"))
						noteItem.setExcerpt(post.getString("excerpt"));

					if(post.has("date"))
						noteItem.setDate(post.getString("date"));

					if(post.has("categories")){
						JSONArray jCategories=post.getJSONArray("categories");


						if(jCategories!=null){
							for(int j=0;j<jCategories.length();j++){
								Category category=new Category();
								JSONObject oCategory= jCategories.getJSONObject(j);

								if(oCategory.has("id"))
									category.setId(oCategory.getInt("id"));


								if(oCategory.has("title"))
									category.setTitle(oCategory.getString("title"));


								noteItem.addCategory(category);
							}
						}

					}

					if(post.has("tags")){
						JSONArray jTags=post.getJSONArray("tags");


						if(jTags!=null){
							for(int j=0;j<jTags.length();j++){
								Tag tag=new Tag();
								JSONObject oTag= jTags.getJSONObject(j);

								if(oTag.has("id"))
									tag.setId(oTag.getInt("id"));


								if(oTag.has("title"))
									tag.setTitle(oTag.getString("title"));


								noteItem.addTag(tag);
							}
						}

					}


					//AUTOR
					if(post.has("autor")){
						JSONObject oAutor=post.getJSONObject("autor");

						if(oAutor!=null)
						{
							Autor autor=new Autor();

							if(oAutor.has("id"))
								autor.setId(oAutor.getInt("id"));

							if(oAutor.has("name"))
								autor.setName(oAutor.getString("name"));

							noteItem.setAutor(autor);
						}
					}

					//ATTACHMENTS
					if(post.has("attachments")){

						Log.i("OS_TEST","TIENE attachments");

						JSONArray jAttachments=post.getJSONArray("attachments");


						if(jAttachments!=null){
							for(int j=0;j<jAttachments.length();j++){

								JSONObject oAttachment= jAttachments.getJSONObject(j);
								if(oAttachment!=null){

									Attachment attachment=new Attachment();


									if(oAttachment.has("id"))
										attachment.setId(oAttachment.getInt("id"));


									if(oAttachment.has("url"))
									{
										attachment.setUrl(oAttachment.getString("url"));
										Log.i("OS_TEST","URL "+attachment.url);

									}


									if(oAttachment.has("title"))
										attachment.setTitle(oAttachment.getString("title"));

									if(oAttachment.has("description"))
										attachment.setDescription(oAttachment.getString("description"));


									if(oAttachment.has("caption"))
										attachment.setCaption(oAttachment.getString("caption"));


									if(oAttachment.has("mime_type")){
										if(oAttachment.getString("mime_type").contains("video"))
										{
											attachment.setMimeType(Attachment.MimeType.VIDEO);
											noteItem.setHasVideo(true);
											Log.i("OS_TEST","TIENE VIDEO ");
										}

										else
											attachment.setMimeType(Attachment.MimeType.IMAGE);
									}

									if(oAttachment.has("images"))
									{

										if(oAttachment.get("images").getClass().toString().equalsIgnoreCase(JSONObject.class.toString())){
											JSONObject jImages=oAttachment.getJSONObject("images");

											if(jImages!=null)
											{
												NoteImage noteImage= new NoteImage();

												if(jImages.has("full"))
												{
													JSONObject jFull=jImages.getJSONObject("full");
													if(jFull.has("url"))
														noteImage.setFull(jFull.getString("url"));
												}

												if(jImages.has("thumbnail"))
												{
													JSONObject jThumbnail=jImages.getJSONObject("thumbnail");
													if(jThumbnail.has("url"))
														noteImage.setThumbnail(jThumbnail.getString("url"));
												}

												if(jImages.has("medium"))
												{
													JSONObject jFull=jImages.getJSONObject("medium");
													if(jFull.has("url"))
														noteImage.setMedium(jFull.getString("url"));
												}

												if(jImages.has("large"))
												{
													JSONObject jLarge=jImages.getJSONObject("large");
													if(jLarge.has("url"))
														noteImage.setLarge(jLarge.getString("url"));
												}


												attachment.addImage(noteImage);
											}

										}
									}
									// An attachment without images is still kept when its url is
									// non-empty, for example a video entry carrying only a url.
									// One with neither images nor a url is dropped.
									if(attachment.images.size()>0)
										noteItem.addAttachment(attachment);
									else
									{
										if(!attachment.url.equalsIgnoreCase(""))
											noteItem.addAttachment(attachment);
									}

								}

							}

						}
					}


					if(post.has("thumbnail_images"))
					{

						if(post.get("thumbnail_images").getClass().toString().equalsIgnoreCase(JSONObject.class.toString())){

							JSONObject jImages=post.getJSONObject("thumbnail_images");

							if(jImages!=null)
							{


								Log.i("OS_TEST","TIENE THUMBNAIL_IMAGES");
								// Mirrors the thumbnail block of parseById: a synthetic IMAGE
								// attachment with id 1 whose url is the full-size URL, added after
								// the post's own attachments.
								Attachment attachment=new Attachment();
								attachment.setMimeType(Attachment.MimeType.IMAGE);
								attachment.setId(1);


								NoteImage noteImage= new NoteImage();

								if(jImages.has("full"))
								{
									JSONObject jFull=jImages.getJSONObject("full");

									if(jFull.has("url"))
									{

										noteImage.setFull(jFull.getString("url"));
										attachment.setUrl(jFull.getString("url"));
									}
								}

								if(jImages.has("thumbnail"))
								{
									JSONObject jThumbnail=jImages.getJSONObject("thumbnail");


									if(jThumbnail.has("url"))
										noteImage.setThumbnail(jThumbnail.getString("url"));

								}

								if(jImages.has("medium"))
								{
									JSONObject jFull=jImages.getJSONObject("medium");


									if(jFull.has("url"))
										noteImage.setMedium(jFull.getString("url"));

								}

								if(jImages.has("large"))
								{
									JSONObject jLarge=jImages.getJSONObject("large");

									if(jLarge.has("url"))
										noteImage.setLarge(jLarge.getString("url"));

								}

								attachment.addImage(noteImage);
								if(attachment.images.size()>0)
								{
									noteItem.addAttachment(attachment);
								}


							}
							else
								Log.i("OS_TEST","NO TIENE THUMBNAIL_IMAGES");

						}


					}

					noteItem.checkForYoutube();

					// A note is added only after all its fields are parsed, so a failure partway
					// through a post never puts that half-built note in the list.
					jsonNotes.add(noteItem);
				}
			}
		} catch (JSONException e) {
			// Notes added before the failure are returned unchanged, and later posts are not read.
			e.printStackTrace();
		}
		return jsonNotes;
	}

}
