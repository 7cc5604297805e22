/*
 * Abstract Swing panel that holds a record table and exports its records, either as one archive
 * file (`saveArchive`) or as separate image files in an export directory (`exportImages`). Both
 * methods read their options from the shared static settings and report problems to an optional
 * `SelectionListener`. They leave counters in `processed` and `missing`, which the `ReaderView`
 * getters return. Log text and setting keys come from a string table decoded once in the static
 * initializer. Subclasses supply document loading, labels and page counting; `openDocument` resets
 * the table and then delegates to `loadDocument`.
 */
package com.cynedor.ui2;

import com.csvreader.CsvReader;
import com.cynedor.common.DocumentIds;
import com.cynedor.core.ControlledWorker;
import com.cynedor.core.DateParser;
import com.cynedor.core.ErrorReporter;
import com.cynedor.core.FileUtils;
import com.cynedor.core.LogConfig;
import com.cynedor.core.Settings;
import com.cynedor.ui.SelectionListener;
import com.cynedor.ui.TaskEvent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.swing.JPanel;

public abstract class ImagePanel extends JPanel implements ReaderView
{
   /**
    * Static, so one `Settings` instance is shared by all panels; every constructor reassigns it
    * through `initSettings`.
    */
   protected static Settings settings;
   protected ResultsView browser;
   protected int currentIndex;
   protected CellValues pageModel;
   protected int pageCount;
   /**
    * Used by `createDefaultDocument`, so it must be set before that method is called.
    */
   protected SearchState helper;
   /**
    * Set to the count returned by the archive exporter, or incremented once per visited row during
    * image export, skipped rows included; `getPageCount` returns it.
    */
   protected int processed;
   protected int limit;
   protected int rotation;
   /**
    * Counts rows skipped in `exportImages` for missing image data, a missing name or unreadable
    * image bytes; `getViewportWidth` returns it.
    */
   protected int missing;
   protected String title;
   protected boolean ready;
   /**
    * Checked only after a successful image write, and cleared at the start and end of both export
    * methods.
    */
   protected boolean cancelled;

static
{
   // Fragments are decoded in order, and the fragment's position in this array becomes its index
   // in `strings`.
   String [] sArrStr = new String[47];
   int nStrCnt = 0;
   // Строки хранятся закодированными фрагментами в двух последовательностях.
   // Длина каждого следующего фрагмента записана символом после предыдущего,
   // каждый символ декодируется XOR с ключом последовательности и маской позиции.
   String sST = "";
   int nKey = 22;
   char nLen = 0x0014;
   boolean bSecond = false;
   int nPos = 0;
   while(true)
   {
      char [] S1 = sST.substring(nPos, nPos + nLen).toCharArray();
      int i0 = 0;
      do
      {
         int nMask;
         // The mask cycles with period seven over the character position, so positions 1 and 8
         // share 0x0009; with key 22 (0x16) that position's XOR value is 0x16 ^ 0x09 = 0x1F.
         switch(i0 % 0x0007)
         {
            case 0:
               nMask = 0x0040;
               break;
            case 1:
               nMask = 0x0009;
               break;
            case 2:
               nMask = 0x0051;
               break;
            case 3:
               nMask = 0x0062;
               break;
            case 4:
               nMask = 0x0079;
               break;
            case 5:
               nMask = 0x006b;
               break;
            default:
               nMask = 0x002e;
               break;
         }
         S1[i0] = (char)(S1[i0] ^ (nKey ^ nMask));
         i0++;
      }
      while(i0 < S1.length);
      // Each decoded fragment is interned, so equal table entries share one instance.
      sArrStr[nStrCnt++] = new String(S1).intern();

      nPos += nLen;
      if(nPos < sST.length())
      {
         nLen = sST.charAt(nPos);
         nPos++;
      }
      else if(!bSecond)
      {
         // Переход ко второй последовательности со своим ключом.
         sST = "";
         nLen = 0x0011;
         nKey = 0x004b;
         bSecond = true;
         nPos = 0;
      }
      else
      {
         break;
      }
   }
   strings = sArrStr;
}
   /**
    * Assigned only by the static block above; the code looks entries up by fixed index.
    */
   private static final String [] strings;


	/**
	 * Only loads the shared settings; neither argument is stored here.
	 */
	public ImagePanel(AppContext session, SearchState searchState)
	{
		initSettings();
	}
   /**
    * Загружает общий экземпляр настроек.
    */
	public void initSettings()
	{
		settings = Settings.getInstance();
	}

	public ResultsView getBrowser()
	{
		return browser;
	}

   /**
    * Предпринимает попытку освобождения таблицы записей. Если редактирование
    * не удаётся завершить, то освобождение невозможно.
    *
    * @return Указывает на возможность освобождения таблицы записей
    */
	public boolean releaseBrowser()
	{
		// A null table counts as releasable; the divider position is saved only after editing has
		// stopped successfully.
		if(browser != null)
		{
			if(!browser.stopEditing())
			{
				return false;
			}
			browser.saveDividerLocation();
		}
		return true;
	}

   /**
    * Сохраняет страницу с записями в архив.
    *
    * @param archiveName Каталог, в котором создаётся архив
    * @param callback Получатель сообщений об ошибках
    */
	public void saveArchive(String archiveName, SelectionListener callback)
	{
		cancelled = false;

		String [] columnNames = AppContext.getColumnNames();
		TaskEvent event = new TaskEvent(this);

		ArchiveExporter exporter = AppContext.getArchiveExporter();

		// Maps the configured mode to the exporter's image type: 1 gives 2, 0 and 2 give 3, 3
		// gives 4, 4 gives 5, and any other value keeps the default 3.
		int imageMode = this.settings.getInt(strings[18]);
		int imageType = 3;
		switch(imageMode)
		{
			case 1:
				imageType = 2;
				break;
			case 0:
			case 2:
				imageType = 3;
				break;
			case 3:
				imageType = 4;
				break;
			case 4:
				imageType = 5;
				break;
		}
		try
		{
			File archive = new File(FileUtils.joinPath(archiveName, exporter.getFileName()));
			Object [] formatArgs = {archive.getAbsolutePath()};
			LogConfig.appLogger.debug(this.settings.format(strings[41], formatArgs));
			if(archive.exists())
         {
            // Удаляет существующий архив; если это не удалось, сообщает об этом
            // и всё равно записывает архив.
				boolean deleted = archive.delete();
				if(!deleted)
				{
					// A failed delete is reported only when a listener exists; writing still goes
					// ahead against the same path.
					if(callback != null)
					{
						LogConfig.appLogger.debug(this.settings.format(strings[6], formatArgs));
                  String message = this.settings.format(strings[1], formatArgs);
                  event.setMessage(message);
						callback.itemAdded(event);
					}
				}
				else
				{
					LogConfig.appLogger.debug(this.settings.format(strings[34], formatArgs));
				}
			}

			// Data is written before images into the same stream, and `processed` takes the image
			// count the exporter returns.
			FileOutputStream out = new FileOutputStream(archive);

			exporter.writeData(out);

			processed = exporter.writeImages(out, imageType, callback);
			out.close();  
		}
		catch(IOException ex)
		{
         // I/O failures reach the listener with the exception message; other exceptions are only
         // logged.
         if(callback != null)
         {
            Object[] formatArgs = {DateParser.exceptionMessage(ex)};
            String message = this.settings.format(strings[25], formatArgs);
            event.setMessage(message);
            callback.itemAdded(event);
         }
			LogConfig.rootLogger.debug(ex, ex);
		}
		catch(Exception ex)
		{
			LogConfig.rootLogger.debug(ex, ex);
		}
		cancelled = false;

	}

   /**
    * Экспортирует изображения записей, отображённых на текущей странице.
    *
    * @param destDir Каталог, в котором создаётся каталог экспорта
    * @param callback Уведомляемый о прогрессе и ошибках получатель
    */
	public void exportImages(String destDir, SelectionListener callback)
	{
		cancelled = false;

		TaskEvent event = new TaskEvent(this);
		String [] columnNames = AppContext.getColumnNames();
		MediaObject object = null;

      // Выберите тип изображений, подлежащий извлечению.
		int imageType = settings.getInt(strings[13], 0);
      // Получите формат, в котором записываются файлы изображений.
		int imageFormat = settings.getInt(strings[4], 0);
		String imageFilesFormat = settings.getString(strings[38] + imageFormat, null);
		// Without a configured file format nothing is exported; the listener is told and the
		// method returns before any directory is touched.
		if(DateParser.isEmpty(imageFilesFormat))
		{
			event.setMessage(settings.getString(strings[19]) + strings[44] );
			callback.itemAdded(event);
			return;
		}
      // Получите столбец, из которого берутся имена файлов изображений.
		int imageNameColumn = settings.getInt(strings[22], 0);
		// The column index picks a numbered setting key, e.g. index 2 reads the key `strings[8]`
		// followed by "2".
		String imageFields = settings.getString(strings[8] + imageNameColumn, null);
		if(DateParser.isEmpty(imageFields))
		{
			event.setMessage(settings.getString(strings[26]) + strings[10]);
			callback.itemAdded(event);
			return;
		}
		try
		{
         // Загружает изображение каждой записи и записывает его в файл
         // каталога экспорта.
			File exportDir = new File(FileUtils.joinPath(	destDir,
												settings.getString(strings[32])));

			Object [] formatArgs = {exportDir.getAbsolutePath()};
			LogConfig.appLogger.debug(settings.format(strings[0], formatArgs));

         // Создаёт каталог экспорта или очищает его содержимое.
			if(!exportDir.exists())
			{
				exportDir.mkdir();
			}
			else
			{
				// `listFiles` returns null when the path is not a readable directory, so that case
				// removes the path recursively and recreates it as a directory.
				File [] clearFiles = exportDir.listFiles();
				if(clearFiles != null)
				{
					for(int i=0;i<clearFiles.length;i++)
					{
						File file = clearFiles[i];
						if(FileUtils.isDeletable(file))
						{
							file.delete();
						}
					}
				}
				else
				{
					FileUtils.deleteRecursive(exportDir);
					exportDir.mkdir();
				}
			}

			// Rows are indexed 0 to `pageCount`-1 in the table; each iteration sends progress as
			// (i+1, `pageCount`) through `itemRemoved`.
			int i=0;
			for(i=0;i<pageCount;i++)
			{
				processed++;
				if(callback != null)
				{
					event.setStartOffset(i + 1);
					event.setEndOffset(this.pageCount);
					callback.itemRemoved(event);
				}

				File imageFile = null;
				byte [] imageData = null;
				try
				{
					object = browser.getItem(i);
               // Извлечет требуемое изображение из объекта.
					switch(imageType)
					{
						case 0:	imageData = object.getImage1Data(false);break;
						case 1:	imageData = object.getImage2Data(false);break;
						case 2:	imageData = object.getLargeImage1Data(false);break;
						case 3:	imageData = object.getLargeImage2Data(false);break;
					}
					if(imageData == null)
					{
						LogConfig.appLogger.debug(strings[24]
												 + object.getRowKeyStr());
						missing++;
						continue;
					}
               // Имя файла берётся из настроенного столбца.
					String imageName = object.getImageName(imageNameColumn);
					if(DateParser.isEmpty(imageName))
					{
						LogConfig.appLogger.debug(strings[45] + imageFields
											  + strings[14]
											  + object.getRowKeyStr());
						missing++;
						continue;
					}

               // Без снятого ограничения записываются только первые 25 изображений.
					boolean recordLarge = true;
					// With restrictions on, rows with index 25 and above are skipped without being
					// counted as missing; e.g. with 30 rows only indexes 0 to 24 can be written.
					if(!settings.isUnrestricted()
						&&  i >= 25)
					{
						recordLarge = false;
					}
					if(!recordLarge)
						continue;

					ImageIO.setUseCache(false);
               // Проверяет, что данные действительно являются изображением.
					ByteArrayInputStream imageIn = new
											ByteArrayInputStream(imageData);
					BufferedImage bufferedImage = null;
					try
					{
						// `ImageIO.read` returns null when no registered reader recognizes the
						// bytes, which is handled below the same way as a decode exception.
						bufferedImage = ImageIO.read(imageIn);
					}
					catch(javax.imageio.IIOException e)
					{
						e.printStackTrace();
						bufferedImage = null;
					}
					imageIn.close();

					if(bufferedImage == null)
					{
						LogConfig.appLogger.debug(strings[30]
												 + object.getRowKeyStr());
						missing++;
						continue;
					}

					String imagePath = FileUtils.joinPath(	exportDir.getAbsolutePath(),
													imageName);

					// The configured format serves both as the file suffix and as the `ImageIO`
					// writer format name.
					imagePath = FileUtils.ensureSuffix(imagePath, imageFilesFormat);
					imageFile = new File(imagePath);

               // Удаляет уже существующий файл.
					if(imageFile.exists())
					{
						imageFile.delete();
					}

               // Проверяет возможность создания файла.
					imageFile.createNewFile();
					imageFile.delete();

					LogConfig.rootLogger.debug(strings[46]
											   + object.getRowKeyStr()
											   + strings[28]
											   + imageFile.getName()
											   + "");
					ImageIO.write(bufferedImage, imageFilesFormat,
								  imageFile);
					LogConfig.appLogger.
							debug(strings[36]
							  + object.getRowKeyStr()
							  + strings[16]
							  + imageFile.getName()
							  + "");
					// Cancellation takes effect only after a row has been written; skipped rows
					// continue without checking it.
					if(cancelled)
						break;
				}
				catch(IOException ex)
				{
					// A per-row I/O failure is reported and logged, and the loop moves on to the
					// next row.
					if(callback != null)
					{
						Object [] errorArgs = {imageFile.getAbsolutePath(), DateParser.exceptionMessage(ex)};
						String message = settings.format(strings[37],errorArgs);
						event.setMessage(message);
						callback.itemAdded(event);
					}
					LogConfig.appLogger.debug(strings[29]
											  + DateParser.exceptionMessage(ex)
											  + strings[11]
											  + object.getRowKeyStr()
											  + strings[33]
											  + imageFile.getAbsolutePath()
											  + "");

					LogConfig.rootLogger.debug(ex, ex);
				}
			}

		}
		catch(Exception ex)
		{
			// Failures outside the per-row handling end the whole export; the log names the last
			// row fetched, if any.
			ErrorReporter.report(strings[42], ex);
			if(object != null)
			{
				LogConfig.appLogger.debug(strings[31]
											   + DateParser.exceptionMessage(ex)
											   + strings[12]
											   + object.getRowKeyStr());
			}
			else
				LogConfig.appLogger.debug(strings[21]
									   + DateParser.exceptionMessage(ex)
									   + strings[15]);
			LogConfig.rootLogger.debug(ex, ex);
		}
		cancelled = false;

	}

	public abstract int countItems(int recordCount);

   /**
    * Открытие документа.
    *
    * @param documentName Имя открываемого документа
    * @param interactive Указывает, открывается ли документ интерактивно
    */
	public ControlledWorker openDocument(String documentName,
										boolean interactive)
	{
		// Clears the current table before the subclass loads the new document.
		if(browser != null)
			browser.reset();

		return loadDocument(documentName, interactive);
	}


	protected ControlledWorker createDefaultDocument()
	{
		// Sets a fixed search type, creates a new document id and opens it non-interactively
		// through `openDocument`.
		helper.setSearchType(26);
		String documentID = 
            DocumentIds.create(true);
		ControlledWorker worker = 
            openDocument(documentID, false);
		return worker;
	}

	protected abstract ControlledWorker loadDocument(String documentName,
													 boolean interactive);

	public void runDialog()
	{
		new PanelDialog(this).open();
	}
	public abstract String getDisplayName();

	public abstract String getLabel();

	public abstract void refresh2();
	public void onVisibilityChanged(boolean visible)
	{
		if (!visible && settings.getBoolean(strings[39]))
		{
		}
	}


	public abstract void clearContent();
	public void resetState()
	{
		// Drops the table reference and sets the current index to -1; methods that call the table
		// without a null check, such as `selectPage`, must not run until a new table is set.
		browser = null;
		currentIndex = -1;
	}

	public abstract void close();

   @Override
   public int getPageCount()
   {
      // Returns the count left by the last export.
      return processed;
   }

   @Override
   public int getZoom()
   {
      return limit;
   }

   @Override
   public int getRotation()
   {
      return rotation;
   }

   @Override
   public int getViewportWidth()
   {
      return missing;
   }
   
   public void selectPage(int pageNum)
   {
      // Needs a non-null table; saves its divider position before showing the page number in the
      // application status bar.
      browser.saveDividerLocation();
      AppContext.current.getStatusBar().showStatus(strings[9] + pageNum);
   }

   /**
    * Возвращает заголовки столбцов: из сохранённой настройки CSV либо из
    * таблицы записей.
    *
    * @param columnsToIncludeInCSV Заголовки, используемые по умолчанию
    *
    * @return Заголовки столбцов
    */
	protected String [] loadHeaders(String[] columnsToIncludeInCSV)
	{
		String [] columnNames = AppContext.getColumnNames();
			String [] headers = null;
			// When the saved-CSV option is on, the first record parsed from the stored setting
			// supplies the headers.
			if(settings.getBoolean(strings[43]))
			{
				try
				{
					CsvReader exportReader =
						CsvReader.parse(settings.getString(strings[3], ""));
					exportReader.readRecord();
					headers = exportReader.getValues();
				}
				catch(IOException ex)
				{
					ex.printStackTrace();
				}
			}
			else
			{
				// Otherwise the table's column names are used, falling back to the given defaults
				// when there is no table or it returns null.
				if(browser != null)
					headers = browser.getColumnNames();
				if(headers == null)
					headers = columnsToIncludeInCSV;
			}

			LogConfig.rootLogger.debug(strings[5]
									   + headers.length
									   + strings[17]);
			int z = 0;
			for(z=0;z<headers.length;z++)
			{
				LogConfig.rootLogger.debug(strings[35]
										   + headers[z]);
			}


		return headers;
	}

	protected String [] appendPlaceholder(String [] headers)
	{
		if(headers != null)
		{
         // Добавляет в конец заголовков столбец-заполнитель.
			int size = headers.length;
			// Copies into a new array one element longer, so the caller's array is unchanged; e.g.
			// 3 headers become 4 with the placeholder at index 3. A null input is returned as
			// null.
			headers = Arrays.copyOf (headers, size + 1);
			headers[size] = strings[23];
		}
		return headers;
	}

   /**
    * Возвратит путь к файлу изображения данного объекта в соответствии с
    * параметрами экспорта изображений или пустую строку, если путь
    * определить нельзя.
    */
	protected String getImagePath(MediaObject object)
	{
		// Every missing setting, image variant or name yields an empty string, never null.
		String imagePath = null;
      // (1) Получить каталог image
		imagePath = settings.getString(strings[2]);
		if(DateParser.isEmpty(imagePath))
			return "";
      // (1.1) Получить image type
		int imageType = settings.getInt(strings[20],
										0);
      // (1.2) получить выбранный формат для создания images file name
		int imageFormat = settings.getInt(strings[38],
										   0);
		String imageFilesFormat = settings.getString(strings[38]
														   + imageFormat,
														   null);
		if(DateParser.isEmpty(imageFilesFormat))
			return "";
      // (1.3) Получить имя столбца, содержащий пути image file.
		int imageNameColumn = settings.getInt(strings[8],
											   0);
		String imageFields = settings.getString(strings[8]
														  + imageNameColumn,
														  null);
		if(DateParser.isEmpty(imageFields))
			return "";

      // (2) проверяет, что image доступен
		byte [] imageData = null;
		switch(imageType)
		{
			case 0: imageData = object.getImage1Data(false);
				break;
			case 1:
					imageData = object.getImage2Data(false);break;
			case 2:
				imageData = object.getLargeImage1Data(false);break;
			case 3:
				imageData = object.getLargeImage2Data(false);break;
		}
		if(imageData == null)
			return "";

      // (4) Имена image file на основе настроек
		String imageName = object.getImageName(imageNameColumn);
		if(DateParser.isEmpty(imageName))
			return "";
		// The directory setting and the suffixed name are concatenated as they are, with no
		// separator inserted.
		imagePath = imagePath + FileUtils.ensureSuffix(imageName, imageFilesFormat);

		return imagePath;
	}

	protected String escapeText(String text)
	{
		// Null and empty text are returned unchanged.
		if(DateParser.isEmpty(text))
			return text;
		// After the first substitution, carriage returns and line feeds are each replaced
		// separately, so a CR LF pair becomes two copies of the replacement.
		text = text.replace(strings[7],
												   strings[40]);
		text = text.replace("\r", strings[27]);
		text = text.replace("\n", strings[27]);
		return text;
	}
}
